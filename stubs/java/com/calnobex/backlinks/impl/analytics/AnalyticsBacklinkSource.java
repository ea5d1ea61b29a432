// Stand-in for the maker's backlinks library: the pages that Google Analytics saw referring visitors to the site.
package com.calnobex.backlinks.impl.analytics;

import com.calnobex.backlinks.api.BacklinkSource;
import com.calnobex.backlinks.api.data.BacklinkResult;
import com.calnobex.backlinks.api.query.BacklinkQuery;
import com.calnobex.commons.analytics.GoogleAnalyticsSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.commons.util.Util;
import com.calnobex.factors.SearchEngineFactorsList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class AnalyticsBacklinkSource implements BacklinkSource {
    private static final int BATCH = 100;
    private final GoogleAnalyticsSettings settings;

    public AnalyticsBacklinkSource(GoogleAnalyticsSettings settings) {
        this.settings = settings;
    }

    @Override
    public void search(Predicate<List<BacklinkResult>> handler, PageReader reader, BacklinkQuery query, Consumer<String> log)
            throws IOException, InterruptedException {
        List<BacklinkResult> results = Arrays.asList(new PageReaderHttpClient(reader).get(SearchEngineFactorsList.ANALYTICS_URL + "referrals",
                BacklinkResult[].class, Map.of("view", settings.viewId(), "target", query.url().toAsciiString(), "mode", query.mode())));
        log.accept(results.size() + " referring pages");
        for (int from = 0; from < results.size() && handler.test(Util.subList(results, from, BATCH)); from += BATCH) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
        }
    }
}
