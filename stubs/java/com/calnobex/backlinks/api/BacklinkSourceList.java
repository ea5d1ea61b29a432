// Stand-in for the maker's backlinks library: creates the backlink sources.
package com.calnobex.backlinks.api;

import com.calnobex.backlinks.impl.analytics.AnalyticsBacklinkSource;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;

public final class BacklinkSourceList {
    public static final BacklinkSourceType BLEX_BACKLINK_SOURCE_TYPE = BacklinkSourceType.BLEX;
    public static final BacklinkSourceType ANALYTICS_BACKLINK_SOURCE_TYPE = BacklinkSourceType.ANALYTICS;
    private static final BacklinkSourceList INSTANCE = new BacklinkSourceList();

    public static BacklinkSourceList getInstance() {
        return INSTANCE;
    }

    public BacklinkSource createBackLinkSource(BacklinkSourceType type, SearchEngineManager searchEngineManager, IBacklinkSourceSettings settings) {
        if (type != ANALYTICS_BACKLINK_SOURCE_TYPE) {
            throw new IllegalArgumentException("No backlink source for " + type);
        }
        return new AnalyticsBacklinkSource(settings.getGoogleAnalyticsSettings());
    }
}
