// Stand-in for the maker's utility library: URL helpers.
package com.calnobex.commons.util;

import java.net.MalformedURLException;

public final class UnicodeURLUtil {
    private UnicodeURLUtil() {
    }

    public static UnicodeURL getURLHttp(String url) throws MalformedURLException {
        return new UnicodeURL(url.contains("://") ? url : "http://" + url);
    }

    public static UnicodeURL getHomePage(UnicodeURL url) {
        try {
            return new UnicodeURL(url.toAsciiString().substring(0, url.toAsciiString().indexOf('/', "https://".length()) + 1));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
