/*
 * Checks new and lost backlink history built from three backlinks. It covers the new-link counts
 * per link-type filter, computed directly by the count operation, and the history lists the
 * new/lost task stores on a project, including lost dates and reasons, anchor filtering, and
 * counts that still arrive when the list request fails.
 */
package com.calnobex.spyglass;

import com.calnobex.commons.application.modules.tokenstore.TokenStoreService;
import com.calnobex.commons.application.modules.tokenstore.tokenholder.ThreadSafeTokenHolder;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksCount;
import com.calnobex.commons.util.DateUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;
import com.calnobex.spyglass.data.BacklinksLimitSettings;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.disavow.DisavowFacade;
import com.calnobex.spyglass.data.history.AnchorTypeFilter;
import com.calnobex.spyglass.data.history.BacklinksHistorySettings;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.task.operation.history.backlink.GetNewLostBacklinksCountCompositeOperation;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.calnobex.spyglass.JobsTest.ago;
import static com.calnobex.spyglass.StandInWeb.CONTROLLER;
import static com.calnobex.spyglass.StandInWeb.backlink;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HistoryTest {
    UnicodeURL site;

    @BeforeEach
    void createData() throws Exception {
        site = UnicodeURLUtil.getURLHttp("mysite.test");
        // a and c are followed links first seen 60 and 40 days ago. b is first seen 50 days ago
        // and lost 10 days ago with CRAWL_ERROR, and its true argument makes it the one nofollow
        // link, as the NOFOLLOW counts below show. The replace inserts a REDIRECT link type and an
        // image source into c's JSON just before its firstSeen key.
        StandInWeb.data(String.join(",", backlink("http://a.example.org/", "http://mysite.test/", false, ago(60), null, null, 1),
                backlink("http://b.example.org/", "http://mysite.test/", true, ago(50), ago(10), "CRAWL_ERROR", 2),
                backlink("http://c.example.org/", "http://mysite.test/", false, ago(40), null, null, 3).replace("\"firstSeen\"", "\"linkType\": \"REDIRECT\", \"imageSource\": \"http://c.example.org/i.png\", \"firstSeen\"")),
                "", "");
    }

    /**
     * Calls perform with a message consumer that ignores progress, for DOMAIN_ONLY and any anchor
     * type. It returns the summed new counts of all links and of dofollow links.
     */
    long[] newCounts(LinkTypeFilter filter) throws Exception {
        GetNewLostBacklinksCountCompositeOperation operation = new GetNewLostBacklinksCountCompositeOperation(CONTROLLER.getConnectionSettings(),
                new ThreadSafeTokenHolder(new TokenStoreService().getBlexTokenHolder()), CONTROLLER.getServerRequestInfo(), ModeFilter.DOMAIN_ONLY, filter,
                AnchorTypeFilter.ANY, null, site);
        operation.perform(message -> {
        });
        return new long[] {operation.getBacklinksCount().stream().mapToLong(NewLostBacklinksCount::getNewCount).sum(),
                operation.getDofollowBacklinksCount().stream().mapToLong(NewLostBacklinksCount::getNewCount).sum()};
    }

    @Test
    void countsFollowTheLinkTypeFilter() throws Exception {
        // Traced over the three links: all types give 3, with a and c dofollow; DOFOLLOW gives a
        // and c; NOFOLLOW gives only b, which adds nothing to the dofollow count; REDIRECTS gives
        // only c; HREF_LINKS gives a and b, one of which is dofollow.
        assertArrayEquals(new long[] {3, 2}, newCounts(LinkTypeFilter.ALL_LINK_TYPES));
        assertArrayEquals(new long[] {2, 2}, newCounts(LinkTypeFilter.DOFOLLOW));
        assertArrayEquals(new long[] {1, 0}, newCounts(LinkTypeFilter.NOFOLLOW));
        assertArrayEquals(new long[] {1, 1}, newCounts(LinkTypeFilter.REDIRECTS));
        assertArrayEquals(new long[] {2, 1}, newCounts(LinkTypeFilter.HREF_LINKS));
    }

    /**
     * Builds a fresh project and installs history settings only when given, so a null argument
     * keeps the project's defaults. It captures everything printed while the new/lost task runs
     * and is waited for.
     */
    String history(BacklinksHistorySettings settings) throws Exception {
        SpyGlassProject project = new SpyGlassProject(site, ScopeMode.DOMAIN_ONLY, List.of(), new BacklinksLimitSettings(false, 0, false, 0),
                new DisavowFacade(Set.of()));
        if (settings != null) {
            project.getBacklinkHistoryService().setHistorySettings(settings);
        }
        String out = StandInWeb.capture(() -> {
            StandInWeb.SERVICE.addNewLostBacklinksTask(new SpyGlassProjectService(project), id -> {
            }, () -> {
            });
            StandInWeb.SERVICE.waitForTasks();
        });
        // The captured output comes first and the history service's text follows, so an assertion
        // can match in either part.
        return out + project.getBacklinkHistoryService();
    }

    @Test
    void onlyLostBacklinksCarryTheirLostDateAndReason() throws Exception {
        String history = history(null);
        assertTrue(history.contains("new: 3"));
        // b appears in the new list with a null lost date and reason, then in the lost list with a
        // midnight date in Date.toString form and CRAWL_ERROR. The (?s) flag lets .* cross line
        // breaks.
        assertTrue(history.matches("(?s).*new: 3.*urlFrom=http://b.example.org/, firstSeen=[^,]*, lostDate=null,.*reasonLost=null.*lost: 1.*"
                + "urlFrom=http://b.example.org/, firstSeen=[^,]*, lostDate=\\w{3} \\w{3} \\d\\d 00:00:00 \\w+ \\d{4},.*reasonLost=CRAWL_ERROR.*"));
    }

    @Test
    void anchorFilterNarrowsTheLists() throws Exception {
        // IMAGE anchors with a start date one year back leave only c, the link that was given an
        // image source.
        String history = history(new BacklinksHistorySettings(ModeFilter.DOMAIN_ONLY, LinkTypeFilter.ALL_LINK_TYPES, AnchorTypeFilter.IMAGE,
                DateUtil.minusYears(1L), null, null, site));
        assertTrue(history.contains("new: 1\n    HistoricalBacklink[urlFrom=http://c.example.org/"));
        assertTrue(history.contains("anchorType=IMAGE"));
    }

    @Test
    void countsArriveWhenTheListsFail() throws Exception {
        // Without a start date the list request fails with HTTP 400, which is printed. The new
        // list stays empty while the count of one new link still arrives.
        String history = history(new BacklinksHistorySettings(ModeFilter.DOMAIN_ONLY, LinkTypeFilter.ALL_LINK_TYPES, AnchorTypeFilter.ANY, null, null, null, site));
        assertTrue(history.contains("failed: com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption: HTTP 400"));
        assertTrue(history.contains("new: 0"));
        assertTrue(history.contains("getNewCount=1"));
    }
}
