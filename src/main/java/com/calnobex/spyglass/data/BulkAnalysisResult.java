/*
 * One row of bulk analysis for a URL; the ranks, keyword count and traffic are boxed, so each can
 * hold null.
 */
package com.calnobex.spyglass.data;

import com.calnobex.commons.io.blex.statistics.api.BacklinkStatisticsExtended;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.data.AlexaPopularityResult;

public record BulkAnalysisResult(UnicodeURL url, BacklinkStatisticsExtended statistics, Integer pageInLinkRank, Integer domainInLinkRank,
        AlexaPopularityResult alexa, Long keywordCount, Long traffic) {
}
