// Stand-in for the maker's IO library: timeouts of HTTP reads.
package com.calnobex.commons.io.pagereader.api;

public record HttpSettings(int readTimeout) {
    public static HttpSettings cloneWithMaxHttpReadTimeout(HttpSettings settings, int readTimeout) {
        return new HttpSettings(Math.max(settings.readTimeout(), readTimeout));
    }
}
