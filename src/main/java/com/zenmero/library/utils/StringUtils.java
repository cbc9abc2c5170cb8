/*
 * Percent-encodes text for a URL query or form field, turning null into an empty string rather
 * than failing.
 */
package com.zenmero.library.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    /**
     * UTF-8 form encoding, so a space becomes "+".
     */
    public static String encodeURL(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback that returns the raw text
            // does not run in practice.
            return str;
        }
    }
}
