// Plain stand-in for the maker's Google Search Console helpers: hands on the settings it is given.
package com.calnobex.commons.application.modules.googlesearchconsole;

import com.calnobex.commons.model.searchconsole.GoogleSearchConsoleBrowserSettings;

public final class GoogleSearchConsoleUtil {
    private GoogleSearchConsoleUtil() {
    }

    public static GoogleSearchConsoleBrowserSettings convert(GoogleSearchConsoleBrowserSettings settings) {
        return settings;
    }
}
