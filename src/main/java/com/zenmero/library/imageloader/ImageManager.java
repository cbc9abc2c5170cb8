/*
 * Synchronous HTTP download into a file with bounded waits; it blocks, so on Android it has to run
 * off the main thread.
 */
package com.zenmero.library.imageloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageManager {

    /**
     * Downloads url into file, through a temporary file so that a broken download leaves no
     * partial image behind. Returns true when the file is complete.
     */
    public static boolean download(String url, File file) {
        // The temporary file sits beside the target, so the final rename stays within one
        // directory.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            // The result of mkdirs is not checked; if it fails, opening the temporary file throws
            // an IOException and the method returns false.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both waits are 15 seconds; a timeout is an IOException and gives false.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            // Any status other than 200 returns false without reading the body; the finally block
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The stream is closed before the rename so every byte is written, and set to null so
            // finally does not close it a second time.
            out.close();
            out = null;
            // renameTo returns false when the move fails, and the download then counts as failed.
            return temp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
            // After a successful rename the temporary path no longer exists, so this only removes
            // what a failed run left.
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
