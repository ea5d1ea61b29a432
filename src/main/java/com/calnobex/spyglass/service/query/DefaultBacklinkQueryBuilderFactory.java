/*
 * Builds backlink queries that use one fixed mode and a row limit taken from the limit settings.
 * The source type passed in does not affect the query that is built.
 */
package com.calnobex.spyglass.service.query;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.backlinks.api.query.BacklinkQuery;
import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.spyglass.data.IBacklinksLimitSettings;

public class DefaultBacklinkQueryBuilderFactory implements BacklinkQueryBuilderFactory {
    private final Mode mode;
    private final IBacklinksLimitSettings limitSettings;

    public DefaultBacklinkQueryBuilderFactory(Mode mode, IBacklinksLimitSettings limitSettings) {
        this.mode = mode;
        this.limitSettings = limitSettings;
    }

    @Override
    public BacklinkQueryBuilder getBacklinkQueryBuilder(BacklinkSourceType sourceType) {
        // The limit is read once, when getBacklinkQueryBuilder runs, and the returned builder
        // keeps that value. When the limit switch is off, IBacklinksLimitSettings.MAX_LIMIT is
        // used instead. A settings change made later does not reach builders that already exist.
        int limit = limitSettings.isUseBacklinkLimit() ? limitSettings.getBacklinkLimit() : IBacklinksLimitSettings.MAX_LIMIT;
        return url -> new BacklinkQuery(url, mode, limit);
    }
}
