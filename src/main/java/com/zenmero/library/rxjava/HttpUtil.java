/*
 * Edits the URL as a plain string: the fragment is split off, the query is rebuilt without the
 * key, and the new pair goes last.
 */
package com.zenmero.library.rxjava;

public class HttpUtil {

    /**
     * Sets one query parameter of a URL, replacing the one of the same name, and keeps the others
     * and any fragment. The value goes in as given.
     */
    public static String setUrlParameter(String url, String key, String value) {
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        int query = url.indexOf('?');
        StringBuilder builder = new StringBuilder(query < 0 ? url : url.substring(0, query));
        char separator = '?';
        if (query >= 0) {
            for (String pair : url.substring(query + 1).split("&")) {
                // Matches a bare key as well as key=value, and empty pairs from "&&" or a trailing
                // "&" are dropped. For example, "a?x=1&k=2#f" with key k and value 3 gives
                // "a?x=1&k=3#f".
                if (pair.isEmpty() || pair.equals(key) || pair.startsWith(key + "=")) {
                    continue;
                }
                builder.append(separator).append(pair);
                separator = '&';
            }
        }
        builder.append(separator).append(key).append('=').append(value);
        return builder.append(fragment).toString();
    }
}
