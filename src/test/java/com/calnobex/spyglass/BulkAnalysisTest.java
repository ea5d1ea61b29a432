/*
 * Runs bulk analysis tasks through the shared service and checks several behaviours: the keyword
 * and traffic totals each scope mode yields, the capping of very large counts, the -1 fallback
 * when traffic data cannot be read, and when the bulk statistic first reports a result.
 */
package com.calnobex.spyglass;

import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;
import com.calnobex.spyglass.data.BacklinksLimitSettings;
import com.calnobex.spyglass.data.BulkAnalysisResult;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.disavow.DisavowFacade;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.task.operation.bulkanalysis.BulkAnalysisCompositeOperation.BulkAnalysisOperationStatistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BulkAnalysisTest {
    /**
     * Turns each string into an http URL and builds a project on the first one with no sources, no
     * limits and nothing disavowed. It then queues the bulk task and waits on the service's tasks
     * before returning. results gathers every batch the task hands over, so its order follows the
     * order of delivery.
     */
    static List<BulkAnalysisResult> bulk(ScopeMode scope, String... urls) throws Exception {
        List<UnicodeURL> targets = new ArrayList<>();
        for (String url : urls) {
            targets.add(UnicodeURLUtil.getURLHttp(url));
        }
        SpyGlassProject project = new SpyGlassProject(targets.get(0), scope, List.of(), new BacklinksLimitSettings(false, 0, false, 0),
                new DisavowFacade(Set.of()));
        List<BulkAnalysisResult> results = new ArrayList<>();
        StandInWeb.SERVICE.addBulkAnalysisTask(new SpyGlassProjectService(project), scope, targets, id -> {
        }, results::addAll, () -> {
        });
        StandInWeb.SERVICE.waitForTasks();
        return results;
    }

    /**
     * Registers one backlink, the given traffic rows as the second data argument, and no referral
     * rows.
     */
    static void traffic(String rows) throws Exception {
        StandInWeb.data(StandInWeb.backlink("http://blog.example.org/post", "http://mysite.test/", false, "2026-01-01", null, null, 3), rows, "");
    }

    @Test
    void eachScopeSumsItsOwnTraffic() throws Exception {
        // Example: EXACT_URL counts only the root row, giving 1 keyword. DOMAIN_ONLY adds the page
        // on the same host, 1 + 10 = 11. DOMAIN_WITH_SUBDOMAINS also takes the sub host, giving
        // traffic 2 + 20 + 200 = 222.
        traffic("{\"url\": \"http://mysite.test/\", \"keywords\": 1, \"traffic\": 2}, {\"url\": \"http://mysite.test/page\", \"keywords\": 10, \"traffic\": 20},"
                + "{\"url\": \"http://sub.mysite.test/\", \"keywords\": 100, \"traffic\": 200}");
        assertEquals(1L, bulk(ScopeMode.EXACT_URL, "mysite.test").get(0).keywordCount());
        assertEquals(11L, bulk(ScopeMode.DOMAIN_ONLY, "mysite.test").get(0).keywordCount());
        assertEquals(222L, bulk(ScopeMode.DOMAIN_WITH_SUBDOMAINS, "mysite.test").get(0).traffic());
    }

    @Test
    void largestCountsComeOutAsIntegerMaximum() throws Exception {
        // Keywords go in as Long.MAX_VALUE but are expected as Integer.MAX_VALUE, so counts beyond
        // the int range come out capped there. Traffic starts at Integer.MAX_VALUE and stays
        // unchanged.
        traffic("{\"url\": \"http://mysite.test/\", \"keywords\": " + Long.MAX_VALUE + ", \"traffic\": " + Integer.MAX_VALUE + "}");
        BulkAnalysisResult result = bulk(ScopeMode.EXACT_URL, "mysite.test").get(0);
        assertEquals((long) Integer.MAX_VALUE, result.keywordCount());
        assertEquals((long) Integer.MAX_VALUE, result.traffic());
    }

    @Test
    void failedTrafficGivesMinusOneAndTheOtherResultsStillArrive() throws Exception {
        // The only traffic row has an unparseable URL. Both targets must still produce a result,
        // each with -1 for keywords and traffic and with backlink statistics present.
        traffic("{\"url\": \"::not a url\", \"keywords\": 1, \"traffic\": 1}");
        List<BulkAnalysisResult> results = bulk(ScopeMode.DOMAIN_ONLY, "mysite.test", "http://blog.example.org/post");
        assertEquals(2, results.size());
        results.forEach(result -> {
            assertEquals(-1L, result.keywordCount());
            assertEquals(-1L, result.traffic());
            assertNotNull(result.statistics());
        });
        assertEquals(13, results.get(0).domainInLinkRank());
    }

    @Test
    void statisticHasResultOnlyOnceFactorsAndAUrlAreChecked() throws Exception {
        // Marking a URL as checked by itself neither gives a result nor raises the checked count.
        // The count moves to 1 only once the factors are marked checked as well.
        BulkAnalysisOperationStatistic statistic = new BulkAnalysisOperationStatistic(2);
        statistic.markAsChecked(UnicodeURLUtil.getURLHttp("mysite.test"));
        assertFalse(statistic.hasResult());
        assertEquals(0, statistic.getCheckedCount());
        statistic.markAsFactorsChecked();
        assertTrue(statistic.hasResult());
        assertEquals(1, statistic.getCheckedCount());
    }
}
