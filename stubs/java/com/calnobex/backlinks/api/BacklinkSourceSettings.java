// Stand-in for the maker's backlinks library: the settings of the backlink sources.
package com.calnobex.backlinks.api;

import com.calnobex.commons.analytics.GoogleAnalyticsSettings;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.model.searchconsole.GoogleSearchConsoleBrowserSettings;

public class BacklinkSourceSettings implements IBacklinkSourceSettings {
    private final GoogleAnalyticsSettings googleAnalyticsSettings;

    public BacklinkSourceSettings(ServerRequestInfo requestInfo, GoogleAnalyticsSettings googleAnalyticsSettings,
            GoogleSearchConsoleBrowserSettings searchConsoleSettings) {
        this.googleAnalyticsSettings = googleAnalyticsSettings;
    }

    @Override
    public GoogleAnalyticsSettings getGoogleAnalyticsSettings() {
        return googleAnalyticsSettings;
    }
}
