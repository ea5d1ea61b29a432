/*
 * Creates backlink queries in two steps: first a builder is picked for a backlink source type,
 * then that builder turns a target URL into a BacklinkQuery.
 */
package com.calnobex.spyglass.service.query;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.backlinks.api.query.BacklinkQuery;
import com.calnobex.commons.util.UnicodeURL;

public interface BacklinkQueryBuilderFactory {
    BacklinkQueryBuilder getBacklinkQueryBuilder(BacklinkSourceType sourceType);

    interface BacklinkQueryBuilder {
        BacklinkQuery createBacklinkQuery(UnicodeURL url);
    }
}
