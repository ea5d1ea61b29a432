// Stand-in for the maker's factors library: the settings factors are read with.
package com.calnobex.factors;

import com.calnobex.commons.analytics.GoogleAnalyticsSettings;

public interface IFactorSettings {
    GoogleAnalyticsSettings getGoogleAnalyticsSettings();
}
