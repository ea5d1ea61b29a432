package com.calnobex.spyglass;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.commons.application.modules.blockermanager.DataGroupSettingsTaskLock;
import com.calnobex.commons.application.modules.blockermanager.DataGroupTaskLock;
import com.calnobex.commons.application.modules.datagroup.data.DataGroupSettingsRepository;
import com.calnobex.commons.application.modules.datagroup.data.settings.DataGroupSetting;
import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.application.util.EntitiesGetter;
import com.calnobex.commons.util.UnicodeURLUtil;
import com.calnobex.factors.SearchEngineFactorType;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.spyglass.data.BacklinksLimitSettings;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.disavow.DisavowFacade;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.task.SpyGlassTaskServiceImpl;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.calnobex.spyglass.data.util.BacklinkDataGroup.*;
import static com.calnobex.spyglass.service.util.BacklinksDataGroupUtil.DEFAULT_SETTINGS;
import static com.calnobex.spyglass.service.util.BacklinksDataGroupUtil.getFactors;
import static com.calnobex.spyglass.task.SpyGlassTaskType.UPDATE_BACKLINK_DATA;
import static org.junit.jupiter.api.Assertions.assertEquals;

class UpdateTest {
    @Test
    void scanFindsLinksFollowsUpToFiveRedirectsAndReadsLinkedPageStatus() throws Exception {
        // Resets the shared data.json to empty arrays before this test's pages are written.
        StandInWeb.data("", "", "");
        StandInWeb.page("s.example.org/found", "<a href='http://mysite.test/'>site</a>");
        StandInWeb.page("s.example.org/nofollow", "<a rel='nofollow' href='http://mysite.test/x'>site</a>");
        StandInWeb.page("s.example.org/missing", "<a href='http://other.test/'>other</a>");
        // Reaching /found takes r1 six redirects (r1→r2 … r6→/found) and r2 only five. So
        // LINK_MISSING for r1 and LINK_FOUND for r2 mark the limit of five.
        for (int hop = 1; hop <= 6; hop++) {
            StandInWeb.page("s.example.org/r" + hop, "redirect: " + (hop == 6 ? "/found" : "/r" + (hop + 1)));
        }
        // The home page is expected to answer 200. /moved redirects and is expected to give 301,
        // so the status is read without following it. /none has no page and gives 404.
        StandInWeb.page("mysite.test/index.html", "home");
        StandInWeb.page("mysite.test/moved", "redirect: /");
        SpyGlassProject project = new SpyGlassProject(UnicodeURLUtil.getURLHttp("mysite.test"), ScopeMode.DOMAIN_ONLY, List.of(),
                new BacklinksLimitSettings(false, 0, false, 0), new DisavowFacade(Set.of()));
        // "gone" has no page stored and is expected to give PAGE_NOT_FOUND. The nofollow page
        // links to /x while its record names /none, yet LINK_FOUND_NOFOLLOW is expected.
        String[][] backlinks = {{"found", "http://mysite.test/"}, {"nofollow", "http://mysite.test/none"}, {"missing", "http://mysite.test/moved"},
                {"r1", "https://mysite.test/"}, {"r2", "http://mysite.test/"}, {"gone", "http://mysite.test/"}};
        for (String[] backlink : backlinks) {
            BacklinkRecord record = new BacklinkRecord(project.nextId(), UnicodeURLUtil.getURLHttp("s.example.org/" + backlink[0]));
            record.setLink(UnicodeURLUtil.getURLHttp(backlink[1]), "", false, BacklinkSourceType.ANALYTICS);
            project.getBacklinks().add(record);
        }
        // Only the page-scan and linked-page groups are updated, and the records are read after
        // waitForTasks returns.
        StandInWeb.SERVICE.addUpdateBacklinkDataTask(new SpyGlassProjectService(project), DEFAULT_SETTINGS, List.of(BACKLINK_PAGE_INFO, LINKED_PAGE_INFO),
                EntitiesGetter.withTags(Set.of()));
        StandInWeb.SERVICE.waitForTasks();
        // The regex cuts each record's toString down to "name scan=… linkedPageStatus=…", so the
        // test depends on that text format. The https link of r1 is expected to give -2.
        assertEquals(List.of("found scan=LINK_FOUND linkedPageStatus=200", "nofollow scan=LINK_FOUND_NOFOLLOW linkedPageStatus=404",
                "missing scan=LINK_MISSING linkedPageStatus=301", "r1 scan=LINK_MISSING linkedPageStatus=-2", "r2 scan=LINK_FOUND linkedPageStatus=200",
                "gone scan=PAGE_NOT_FOUND linkedPageStatus=200"), project.getBacklinks().stream()
                .map(record -> record.toString().replaceAll(".*s.example.org/(\\w+) .* (scan=\\S+ linkedPageStatus=\\S+).*", "$1 $2")).collect(Collectors.toList()));
    }

    @Test
    void dataGroupsNameTheirFactors() {
        assertEquals(List.of("InLink Rank", "Domain InLink Rank", "Alexa Rank", "Sessions", "Bounce Rate", "Backlink page scan", "Linked page status code"),
                getFactors(DEFAULT_SETTINGS, List.of(BACKLINK_AUTHORITY, DOMAIN_INFO, BACKLINK_TRAFFIC, BACKLINK_PAGE_INFO, LINKED_PAGE_INFO)).stream()
                        .map(SearchEngineFactorType::getName).collect(Collectors.toList()));
        // These three groups yield no factors. A repository that returns null settings for every
        // group gives an empty list, not an error.
        assertEquals(List.of(), getFactors(DEFAULT_SETTINGS, List.of(PENALTY_RISK, INDEXING_IN_SEARCH_ENGINES, POPULARITY_IN_SOCIAL_MEDIA)));
        assertEquals(List.of(), getFactors(group -> null, List.of(BACKLINK_AUTHORITY, DOMAIN_INFO)));
    }

    @Test
    void dataGroupsLockTheirSettingsOrTheWholeGroup() throws Exception {
        // setAccessible lets the test call the method whatever its access. Invoking with a null
        // target only works because the method is static.
        Method createLocks = SpyGlassTaskServiceImpl.class.getDeclaredMethod("createDataGroupTaskLocks", ProjectId.class, DataGroupSettingsRepository.class,
                Collection.class);
        createLocks.setAccessible(true);
        ProjectId id = new ProjectId("p");
        // Under DEFAULT_SETTINGS the result has two settings locks, for the page-rank and
        // domain-rank factors. BACKLINK_PAGE_INFO and PENALTY_RISK lock whole groups, and
        // INDEXING_IN_SEARCH_ENGINES adds no lock. Comparing with Set.of ignores order.
        assertEquals(Set.of(new DataGroupSettingsTaskLock(UPDATE_BACKLINK_DATA, id, new DataGroupSetting(SearchEngineFactorsList.BLEX_PAGE_RANK)),
                new DataGroupSettingsTaskLock(UPDATE_BACKLINK_DATA, id, new DataGroupSetting(SearchEngineFactorsList.BLEX_DOMAIN_RANK)),
                new DataGroupTaskLock(UPDATE_BACKLINK_DATA, id, BACKLINK_PAGE_INFO), new DataGroupTaskLock(UPDATE_BACKLINK_DATA, id, PENALTY_RISK)),
                createLocks.invoke(null, id, DEFAULT_SETTINGS, List.of(BACKLINK_AUTHORITY, BACKLINK_PAGE_INFO, PENALTY_RISK, INDEXING_IN_SEARCH_ENGINES)));
    }
}
