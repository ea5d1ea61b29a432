/*
 * Runs the named jobs end to end against a project file in a temporary folder: create, rebuild,
 * scheduled rebuild, bulk analysis, update, scheduled update and the two new/lost history jobs.
 * Each test starts from the same backlinks, traffic rows, referrals and served pages, set up
 * before it. Most tests create the project first, then load the saved file to check what the job
 * stored and inspect the printed output.
 */
package com.calnobex.spyglass;

import com.calnobex.commons.io.blex.statistics.api.BacklinkStatisticsExtended;
import com.calnobex.commons.io.searchengine.validator.scanstatus.ScanStatus;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.api.BacklinkRecord;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.calnobex.spyglass.StandInWeb.backlink;
import static com.calnobex.spyglass.StandInWeb.load;
import static com.calnobex.spyglass.StandInWeb.page;
import static com.calnobex.spyglass.StandInWeb.referral;
import static com.calnobex.spyglass.StandInWeb.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JobsTest {
    static final String BLOG = "http://blog.example.org/post";
    static final String NEWS = "http://news.example.com/item";
    /**
     * BLOG is a followed link to the root, first seen 90 days ago, and its last value, 30, shows
     * up as its InLink Rank. NEWS is a nofollow link to /page, first seen 60 days ago and lost 20
     * days ago for LINK_REMOVED.
     */
    static final String BACKLINKS = backlink(BLOG, "http://mysite.test/", false, ago(90), null, null, 30) + ","
            + backlink(NEWS, "http://mysite.test/page", true, ago(60), ago(20), "LINK_REMOVED", 20);
    /**
     * Referral sessions are 40 from BLOG and 10 from NEWS, which add up to the 50 total sessions
     * asserted after create.
     */
    static final String REFERRALS = referral(BLOG, "http://mysite.test/", 40) + "," + referral(NEWS, "http://mysite.test/page", 10);

    @TempDir
    Path folder;
    Path file;

    /**
     * Gives an ISO date string the given number of days before today, so every age stays relative
     * to the run date. HistoryTest uses it too.
     */
    static String ago(int days) {
        return LocalDate.now().minusDays(days).toString();
    }

    @BeforeEach
    void createData() throws Exception {
        // Traffic rows: the root has 120 keywords and 3400 traffic, and /page has 30 and 200.
        // Summed under DOMAIN_ONLY they give the 150 and 3600 the bulk test expects.
        StandInWeb.data(BACKLINKS, "{\"url\": \"http://mysite.test/\", \"keywords\": 120, \"traffic\": 3400},"
                + "{\"url\": \"http://mysite.test/page\", \"keywords\": 30, \"traffic\": 200}", REFERRALS);
        // Served pages: a four-character favicon, a home page, a blog page linking to the site
        // root, and a news page redirecting to item2, whose second anchor is a nofollow link to
        // /page.
        page("mysite.test/favicon.ico", "ICON");
        page("mysite.test/index.html", "<html>home</html>");
        page("blog.example.org/post", "<a href=\"http://mysite.test/\">my site</a>");
        page("news.example.com/item", "redirect: /item2");
        page("news.example.com/item2", "<a rel=\"nofollow\" href=\"/x\">x</a><a rel=\"nofollow\" href=\"http://mysite.test/page\">y</a>");
        file = folder.resolve("site.sgp");
    }

    /**
     * Creates the project with subdomain scope from both sources and returns the printed output.
     */
    String create() throws Exception {
        return run("create", file.toString(), "mysite.test", "DOMAIN_WITH_SUBDOMAINS", "ANALYTICS", "BLEX");
    }

    /**
     * Finds a backlink by the ASCII form of its page. orElseThrow fails the test with
     * NoSuchElementException when there is no such page.
     */
    static BacklinkRecord record(SpyGlassProject project, String page) {
        return project.getBacklinks().stream().filter(backlink -> backlink.getPage().toAsciiString().equals(page)).findFirst().orElseThrow();
    }

    @Test
    void createCollectsBacklinksDomainsRanksFaviconStatisticsAndHistory() throws Exception {
        String out = create();
        SpyGlassProject project = load(file);
        // BLOG carries exactly the two rank factors and nothing else.
        assertEquals(Map.of("InLink Rank", 30, "Domain InLink Rank", 40), record(project, BLOG).getFactors());
        // Each domain's string is compared from its fourth character on, after sorting, so record
        // order does not matter. Only the blog domain has backlink statistics, while both hold the
        // session counts of their referrals.
        assertEquals(List.of("http://blog.example.org/ blex: backlinks=1, dofollow=1, domainInlinkRank=40 {Bounce Rate=0.5, Sessions=40}",
                "http://news.example.com/ {Bounce Rate=0.5, Sessions=10}"),
                project.getLinkingDomains().stream().map(domain -> domain.toString().substring(3)).sorted().collect(Collectors.toList()));
        // The favicon is the four bytes of "ICON".
        assertEquals(4, project.getFavicon().length);
        assertEquals(new BacklinkStatisticsExtended(1, 1, 1), project.getStatistics());
        assertEquals(50, project.getTotalSessionsInfo().sessions());
        assertTrue(project.getBacklinkHistoryService().toString().contains("new: 2"));
        assertTrue(project.getLinkingDomainHistoryService().toString().contains("lost: 1"));
        // The expired-plan exception is printed, yet create still finishes and stores everything
        // checked above.
        assertTrue(out.contains("KeyExpiredException"));
        assertTrue(out.contains("first data collected: 2 backlinks"));
    }

    @Test
    void rebuildUpdatesExistingRecordsAndAddsOnlyNewOnes() throws Exception {
        create();
        // Same backlinks, no traffic rows, and one extra referral from another page on the blog
        // domain.
        StandInWeb.data(BACKLINKS, "", REFERRALS + "," + referral("http://blog.example.org/other", "http://mysite.test/", 5));
        String out = run("rebuild", file.toString());
        SpyGlassProject project = load(file);
        // Existing records keep ids 1 and 2 and only the new page is added. The linking-domain
        // count stays at 2 because the new page's domain is already known.
        assertEquals(List.of(1, 2, 5), project.getBacklinks().stream().map(BacklinkRecord::getId).collect(Collectors.toList()));
        assertEquals(2, project.getLinkingDomains().size());
        assertTrue(out.contains("Backlinks collected: 1 new backlinks, 3 backlinks"));
    }

    @Test
    void scheduledRebuildAlertsOfNewBacklinksAndSavesTheProject() throws Exception {
        create();
        StandInWeb.data(BACKLINKS, "", REFERRALS + "," + referral("http://blog.example.org/other", "http://mysite.test/", 5));
        String out = run("scheduled-rebuild", file.toString(), "boss@example.org");
        // The extra referral page produces an alert to the given recipient, and the saved project
        // then holds three backlinks.
        assertTrue(out.contains("ALERT http://mysite.test/ to [boss@example.org]: New backlink http://blog.example.org/other -> http://mysite.test/"));
        assertEquals(3, load(file).getBacklinks().size());
        // The second run is given no recipient and has no new pages, and prints no ALERT.
        // Splitting on the word and subtracting one counts its occurrences.
        assertEquals(0, run("scheduled-rebuild", file.toString()).split("ALERT").length - 1);
    }

    @Test
    void bulkAnalysisPrintsEveryUrlsStatisticsRanksAlexaAndTraffic() throws Exception {
        create();
        // Bulk analysis of the project domain and the blog page under DOMAIN_ONLY.
        String out = run("bulk", file.toString(), "DOMAIN_ONLY", "mysite.test", BLOG);
        // The blog page has ranks and an Alexa rank but no statistics or traffic. The site has the
        // one-backlink statistics and summed traffic: 120 + 30 = 150 keywords and 3400 + 200 =
        // 3600.
        assertTrue(out.contains("BulkAnalysisResult[url=http://blog.example.org/post, statistics=BacklinkStatisticsExtended[backlinks=0, dofollowBacklinks=0,"
                + " linkingDomains=0], pageInLinkRank=30, domainInLinkRank=40, alexa=AlexaPopularityResult[rank=1500], keywordCount=0, traffic=0]"));
        assertTrue(out.contains("BulkAnalysisResult[url=http://mysite.test/, statistics=BacklinkStatisticsExtended[backlinks=1, dofollowBacklinks=1,"
                + " linkingDomains=1], pageInLinkRank=0, domainInLinkRank=0, alexa=null, keywordCount=150, traffic=3600]"));
    }

    @Test
    void updateScansPagesReadsLinkedPagesAndFillsFactors() throws Exception {
        create();
        // The blog page still links to the root, so its scan finds a followed link. NEWS is
        // reached through its redirect, and that page holds only a nofollow link to the site.
        String out = run("update", file.toString(), "BACKLINK_PAGE_INFO", "LINKED_PAGE_INFO", "BACKLINK_AUTHORITY", "DOMAIN_INFO", "BACKLINK_TRAFFIC");
        SpyGlassProject project = load(file);
        BacklinkRecord blog = record(project, BLOG);
        assertEquals(ScanStatus.LINK_FOUND, blog.getScanStatus());
        // The root answers 200. NEWS links to /page, which has no served page, and the test
        // expects 404 there.
        assertTrue(blog.toString().contains("linkedPageStatus=200 {Alexa Rank=AlexaPopularityResult[rank=1500], Domain InLink Rank=40, InLink Rank=30}"));
        assertEquals(ScanStatus.LINK_FOUND_NOFOLLOW, record(project, NEWS).getScanStatus());
        assertTrue(record(project, NEWS).toString().contains("linkedPageStatus=404"));
        assertTrue(out.contains("Backlinks: 2"));
    }

    @Test
    void scheduledUpdateScansTaggedBacklinksAndAlertsOfChangedStatus() throws Exception {
        create();
        SpyGlassProject project = load(file);
        // Tags only BLOG and saves, then removes the link from its page so the next scan finds it
        // missing.
        record(project, BLOG).getTags().add("partners");
        StandInWeb.save(project, file);
        page("blog.example.org/post", "<p>no link</p>");
        String out = run("scheduled-update", file.toString(), "BACKLINK_PAGE_INFO", "tag=partners", "ops@example.org");
        // The baseline status is null, so the alert reads from null to LINK_MISSING.
        assertTrue(out.contains("ALERT http://mysite.test/ to [ops@example.org]: Scan status of http://blog.example.org/post changed from null to LINK_MISSING"));
        assertEquals(ScanStatus.LINK_MISSING, record(load(file), BLOG).getScanStatus());
        // NEWS lacks the tag, so it is not scanned and its status stays null.
        assertNull(record(load(file), NEWS).getScanStatus());
    }

    @Test
    void newLostBacklinksFollowTheFilters() throws Exception {
        create();
        // NOFOLLOW with a start date 200 days back keeps only NEWS, which shows up in both the new
        // and the lost list. No followed link is left, so the monthly dofollow counts are empty.
        run("new-lost-backlinks", file.toString(), "linktype=NOFOLLOW", "from=" + ago(200));
        String history = load(file).getBacklinkHistoryService().toString();
        assertTrue(history.contains("new: 1\n    HistoricalBacklink[urlFrom=http://news.example.com/item"));
        assertTrue(history.contains("lost: 1\n    HistoricalBacklink[urlFrom=http://news.example.com/item"));
        assertTrue(history.contains("reasonLost=LINK_REMOVED"));
        assertTrue(history.contains("monthly dofollow counts: []"));
    }

    @Test
    void newLostLinkingDomainsArriveWithRankAndCounts() throws Exception {
        create();
        // Both linking domains are new, and only the news domain, whose single nofollow backlink
        // was lost, appears as lost.
        run("new-lost-domains", file.toString(), "mode=DOMAIN_ONLY");
        String history = load(file).getLinkingDomainHistoryService().toString();
        assertTrue(history.contains("new: 2\n"));
        assertTrue(history.contains("lost: 1\n    HistoricalLinkingDomain[name=news.example.com"));
        assertTrue(history.contains("rank=30, backlinksCount=1, dofollowBacklinksCount=0]"));
    }
}
