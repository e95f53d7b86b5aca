package com.brabenia.lyzbstore.util;

/**
 * Points the app's requests at the store server named by the system property
 * {@code store.server} (for example {@code http://127.0.0.1:8089}): the request keeps its
 * path and query and takes that scheme, host and port. Unset, the code's own address stands.
 */
public class ServerAddress {

    public static String resolve(String url) {
        String server = System.getProperty("store.server");
        if (url == null || server == null || server.length() == 0) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        int query = url.indexOf('?', scheme + 3);
        if (query >= 0 && (path < 0 || query < path)) {
            path = query;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return path < 0 ? base : base + url.substring(path);
    }
}
