/*
 * Word tags for video and image media, distinct from the numeric type codes in AppMedia.
 */
package com.ralrobex.business;

public class MediaType {
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "img";
}
