// Stand-in for the maker's Google Analytics library: counts sessions of a view since a date.
package com.calnobex.commons.analytics;

import com.calnobex.commons.io.pagereader.api.PageReader;

import java.io.IOException;

public interface TotalByDateSessionsChecker {
    long check(PageReader reader, GoogleAnalyticsSettings settings) throws IOException, InterruptedException;
}
