// Plain stand-in for the maker's dialog asking for an e-mail and password.
package com.calnobex.commons.io.searchengine.captcha;

public interface EmailAndPasswordRequester {
    enum RequestCredentialsAccountType {
        GOOGLE_SEARCH_CONSOLE
    }

    record EmailPassword(String getEmail, String getPassword) {
    }
}
