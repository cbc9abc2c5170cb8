/*
 * Turns one picked file into a single string with its kind appended, e.g. /sdcard/a.mp4|video for
 * a video.
 */
package com.ralrobex.upload.manager;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

public class LocalMediaUtil {

    /**
     * "path|video" for a video, "path|img" for anything else, as UploadManager.upload reads it.
     */
    public static String getFinalMediaPath(LocalMedia media) {
        return media.getPath() + (media.getMimeType() == PictureMimeType.ofVideo() ? "|video" : "|img");
    }
}
