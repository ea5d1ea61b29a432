/*
 * Creates projects from a fixed set of referral rows and checks which backlink pages the
 * collection keeps. It covers duplicates by page, total and per-domain limits, disavowed domains
 * and pages, and a source that is refused because its plan has expired.
 */
package com.calnobex.spyglass;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.commons.util.UnicodeURLUtil;
import com.calnobex.spyglass.data.BacklinksLimitSettings;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.disavow.DisavowFacade;
import com.calnobex.spyglass.service.SpyGlassProjectService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.calnobex.spyglass.StandInWeb.referral;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectRulesTest {
    /**
     * Both limit switches are off, so their counts of 0 impose nothing.
     */
    static final BacklinksLimitSettings NO_LIMITS = new BacklinksLimitSettings(false, 0, false, 0);

    @BeforeEach
    void createData() throws Exception {
        // Six referral rows: a.example.org/1 links twice, to the root and to /page; a.example.org
        // has three pages in all; b and c have one page each. There is no backlink or traffic
        // data.
        StandInWeb.data("", "", String.join(",", referral("http://a.example.org/1", "http://mysite.test/", 1),
                referral("http://a.example.org/1", "http://mysite.test/page", 1), referral("http://a.example.org/2", "http://mysite.test/", 1),
                referral("http://a.example.org/3", "http://mysite.test/", 1), referral("http://b.example.org/1", "http://mysite.test/", 1),
                referral("http://c.example.org/1", "http://mysite.test/", 1)));
    }

    /**
     * Builds a subdomain-scope project for the given sources, limits and disavow set, runs the
     * create-project task and waits. It returns the collected pages as ASCII strings in project
     * order.
     */
    static List<String> collect(BacklinksLimitSettings limits, Set<String> disavowed, BacklinkSourceType... sources) throws Exception {
        SpyGlassProject project = new SpyGlassProject(UnicodeURLUtil.getURLHttp("mysite.test"), ScopeMode.DOMAIN_WITH_SUBDOMAINS, List.of(sources), limits,
                new DisavowFacade(disavowed));
        StandInWeb.SERVICE.addCreateProjectTask(new SpyGlassProjectService(project), List.of(sources), false, () -> {
        });
        StandInWeb.SERVICE.waitForTasks();
        return project.getBacklinks().stream().map(backlink -> backlink.getPage().toAsciiString()).collect(Collectors.toList());
    }

    @Test
    void analyticsBacklinksAreUniqueByPage() throws Exception {
        // a.example.org/1 appears twice in the referrals but is expected once, which gives five
        // pages from six rows.
        assertEquals(List.of("http://a.example.org/1", "http://a.example.org/2", "http://a.example.org/3", "http://b.example.org/1", "http://c.example.org/1"),
                collect(NO_LIMITS, Set.of(), BacklinkSourceType.ANALYTICS));
    }

    @Test
    void limitsStopTheCollection() throws Exception {
        // Example: a total limit of 2 keeps the first two pages. A per-domain limit of 2 keeps a/1
        // and a/2, drops a/3, and keeps the b and c pages.
        assertEquals(List.of("http://a.example.org/1", "http://a.example.org/2"),
                collect(new BacklinksLimitSettings(true, 2, false, 0), Set.of(), BacklinkSourceType.ANALYTICS));
        assertEquals(List.of("http://a.example.org/1", "http://a.example.org/2", "http://b.example.org/1", "http://c.example.org/1"),
                collect(new BacklinksLimitSettings(false, 0, true, 2), Set.of(), BacklinkSourceType.ANALYTICS));
    }

    @Test
    void disavowedPagesAndDomainsAreLeftOut() throws Exception {
        // A bare host name removes every page of that domain and a full URL removes only that
        // page, so just the three a.example.org pages remain.
        assertEquals(List.of("http://a.example.org/1", "http://a.example.org/2", "http://a.example.org/3"),
                collect(NO_LIMITS, Set.of("b.example.org", "http://c.example.org/1"), BacklinkSourceType.ANALYTICS));
    }

    @Test
    void expiredLivePlanRefusesTheBlexSource() throws Exception {
        // collect returns normally with no backlinks, and the refusal shows up only as the expiry
        // exception in the captured output.
        String out = StandInWeb.capture(() -> assertEquals(List.of(), collect(NO_LIMITS, Set.of(), BacklinkSourceType.BLEX)));
        assertTrue(out.contains("KeyExpiredException: The live plan has expired"));
    }
}
