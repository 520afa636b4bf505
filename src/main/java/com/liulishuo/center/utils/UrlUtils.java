/*
 * Appends a query fragment to a URL and keeps any existing query, scheme, authority, path and
 * fragment.
 */
package com.liulishuo.center.utils;

import java.net.URI;

public class UrlUtils {
    public static String appendQuery(String url, String query) {
        String ret = "";
        try {
            URI uri = new URI(url);
            String qv = uri.getQuery();
            if (qv != null) {
                query = qv + "&" + query;
            }
            uri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), query, uri.getFragment());
            ret = uri.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            ret = url == null ? "" : url;
        }
        return ret;
    }
}
