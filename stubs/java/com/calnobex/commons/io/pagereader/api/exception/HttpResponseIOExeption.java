// Stand-in for the maker's IO library: a read answered with an HTTP error status.
package com.calnobex.commons.io.pagereader.api.exception;

import java.io.IOException;

public class HttpResponseIOExeption extends IOException {
    private final int responseCode;

    public HttpResponseIOExeption(int responseCode, String url) {
        super("HTTP " + responseCode + " for " + url);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
