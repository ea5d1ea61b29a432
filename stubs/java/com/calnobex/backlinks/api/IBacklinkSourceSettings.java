// Stand-in for the maker's backlinks library: the settings of the backlink sources.
package com.calnobex.backlinks.api;

import com.calnobex.commons.analytics.GoogleAnalyticsSettings;

public interface IBacklinkSourceSettings {
    GoogleAnalyticsSettings getGoogleAnalyticsSettings();
}
