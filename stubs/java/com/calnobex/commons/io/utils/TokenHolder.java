// Stand-in for the maker's IO library: keeps an access token of a service.
package com.calnobex.commons.io.utils;

public interface TokenHolder {
    String getToken();

    void setToken(String token);
}
