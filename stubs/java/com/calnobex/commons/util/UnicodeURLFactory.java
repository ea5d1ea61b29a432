// Stand-in for the maker's utility library: creates URLs.
package com.calnobex.commons.util;

import java.net.MalformedURLException;

public final class UnicodeURLFactory {
    private static final UnicodeURLFactory INSTANCE = new UnicodeURLFactory();

    public static UnicodeURLFactory getInstance() {
        return INSTANCE;
    }

    public UnicodeURL createUnicodeURL(String url) throws MalformedURLException {
        return new UnicodeURL(url);
    }
}
