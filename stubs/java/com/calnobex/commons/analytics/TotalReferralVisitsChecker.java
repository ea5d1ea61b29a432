// Stand-in for the maker's Google Analytics library: counts the referral sessions of a view since a date.
package com.calnobex.commons.analytics;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.factors.SearchEngineFactorsList;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

public class TotalReferralVisitsChecker implements TotalByDateSessionsChecker {
    private final Date since;

    public TotalReferralVisitsChecker(Date since) {
        this.since = since;
    }

    @Override
    public long check(PageReader reader, GoogleAnalyticsSettings settings) throws IOException, InterruptedException {
        return new PageReaderHttpClient(reader).get(SearchEngineFactorsList.ANALYTICS_URL + "total", JsonObject.class,
                Map.of("view", settings.viewId(), "since", since)).get("sessions").getAsLong();
    }
}
