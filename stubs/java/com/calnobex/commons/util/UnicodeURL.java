// Stand-in for the maker's utility library: an absolute URL with a Unicode host.
package com.calnobex.commons.util;

import java.io.Serializable;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public final class UnicodeURL implements Serializable {
    private final String ascii;
    private final String host;

    public UnicodeURL(String url) throws MalformedURLException {
        try {
            URI uri = new URI(url.trim());
            if (uri.getScheme() == null || uri.getHost() == null) {
                throw new MalformedURLException(url);
            }
            host = IDN.toASCII(uri.getHost()).toLowerCase();
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            ascii = uri.getScheme().toLowerCase() + "://" + host + (uri.getPort() < 0 ? "" : ":" + uri.getPort()) + path
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new MalformedURLException(url);
        }
    }

    public UnicodeURL resolve(String reference) throws MalformedURLException {
        try {
            return new UnicodeURL(new URI(ascii).resolve(reference.trim()).toString());
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new MalformedURLException(reference);
        }
    }

    public String toAsciiString() {
        return ascii;
    }

    public String toUnicodeString() {
        return ascii.replaceFirst(Pattern.quote(host), IDN.toUnicode(host));
    }

    public String getHost() {
        return host;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnicodeURL && ((UnicodeURL) o).ascii.equals(ascii);
    }

    @Override
    public int hashCode() {
        return ascii.hashCode();
    }

    @Override
    public String toString() {
        return toUnicodeString();
    }
}
