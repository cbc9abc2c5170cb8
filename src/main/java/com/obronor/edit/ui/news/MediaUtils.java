/*
 * Turns a list of MediaInfo into the picture library's LocalMedia items in the same order, copying
 * each URL as the path and setting image or video types.
 */
package com.obronor.edit.ui.news;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obronor.edit.bean.data.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaUtils {

    public static ArrayList<LocalMedia> mediatToLoaclMedia(List<MediaInfo> dataList) {
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        for (MediaInfo mediaInfo : dataList) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(mediaInfo.getUrl());
            // Only "img" and "video" set a type, so any other string gives an item with a path but
            // no MIME type. A null type or a null list throws NullPointerException, and an empty
            // list returns an empty list.
            if (mediaInfo.getType().equals("img")) {
                localMedia.setMimeType(PictureMimeType.ofImage());
                localMedia.setPictureType("image/JPEG");
            } else if (mediaInfo.getType().equals("video")) {
                localMedia.setMimeType(PictureMimeType.ofVideo());
                localMedia.setPictureType("video/3gpp");
            }
            selectList.add(localMedia);
        }
        return selectList;
    }

}
