// Plain stand-in for the maker's Google Search Console settings: carries what it is handed.
package com.calnobex.commons.model.searchconsole;

import java.io.Serializable;

public class GoogleSearchConsoleBrowserSettings implements Serializable {
    private final String email;
    private final String password;
    private String website;

    public GoogleSearchConsoleBrowserSettings(String email, String password, String website) {
        this.email = email;
        this.password = password;
        this.website = website;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
