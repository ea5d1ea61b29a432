// Stand-in for the maker's IO library: what a read of a URL brought.
package com.calnobex.commons.io.pagereader.api;

import com.calnobex.commons.util.UnicodeURL;

import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

public record PageReaderContent(UnicodeURL url, int getResponseCode, String location, byte[] bytes) {
    public boolean needRedirect() {
        return getResponseCode >= 300 && getResponseCode < 400 && location != null;
    }

    public UnicodeURL getRedirectUrl() throws MalformedURLException {
        return url.resolve(location);
    }

    public String getText() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
