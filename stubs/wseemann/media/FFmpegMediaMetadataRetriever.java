/*
 * Forwards each call to Android's MediaMetadataRetriever. setDataSource uses the overload that
 * takes headers for http and https addresses, with an empty map, and the plain path overload for
 * anything else.
 */
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Stand-in for FFmpegMediaMetadataRetriever (com.github.wseemann:FFmpegMediaMetadataRetriever),
 * whose class loads FFmpeg's native libraries and so can't even load on the JVM. The members the
 * app calls are done with Android's own MediaMetadataRetriever.
 */
public class FFmpegMediaMetadataRetriever {
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

    /**
     * A network address or a local file path.
     */
    public void setDataSource(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            mRetriever.setDataSource(path, new HashMap<String, String>());
        } else {
            mRetriever.setDataSource(path);
        }
    }

    /**
     * Knows the keys "album" and "artist"; null for others and for missing values.
     */
    public String extractMetadata(String key) {
        if ("album".equals(key)) {
            return mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        } else if ("artist".equals(key)) {
            return mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        }
        return null;
    }

    /**
     * timeUs in microseconds; option as MediaMetadataRetriever's OPTION_* (3: closest frame).
     */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        return mRetriever.getFrameAtTime(timeUs, option);
    }

    public byte[] getEmbeddedPicture() {
        return mRetriever.getEmbeddedPicture();
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
