/*
 * String codes for media kinds and review states, mostly numeric strings compared as text;
 * TYPE_PIC and STATUS_PASS share "1", so context decides meaning.
 */
package com.ralrobex.business;

public class AppMedia {

    public static final String TYPE_LIVE = "live";

    public static final String TYPE_VIDEO = "2";

    public static final String TYPE_PIC = "1";

    public static final String TYPE_GAOJIAN="gaojian";

    public static final String TYPE_XUANTI="4";

    public static final String TYPE_XIANSUO = "3";//线索

    public static final String STATUS_READY ="0";

    public static final String STATUS_PASS = "1";

    public static final String STATUS_REBACK = "2";





}
