/*
 * Serializable state of one project, which main loads and saves through the controller. URL,
 * scope, sources, limits, disavow list, analytics settings and both history services are fixed at
 * construction. Backlink and linking-domain records live in lists that the getters return
 * directly, so callers change them in place. Statistics, favicon, session totals and search
 * console settings are set later, and nextId hands out record ids from a counter kept with the
 * project.
 */
package com.calnobex.spyglass.data;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.commons.analytics.GoogleAnalyticsSettings;
import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.application.modules.taskmanager.data.IProjectInfo;
import com.calnobex.commons.application.service.TotalSessionsInfo;
import com.calnobex.commons.io.blex.statistics.api.BacklinkStatisticsExtended;
import com.calnobex.commons.model.searchconsole.GoogleSearchConsoleBrowserSettings;
import com.calnobex.commons.util.DateUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.api.LinkingDomainRecord;
import com.calnobex.spyglass.data.disavow.DisavowFacade;
import com.calnobex.spyglass.data.history.AnchorTypeFilter;
import com.calnobex.spyglass.data.history.BacklinksHistorySettings;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.data.history.LinkingDomainsHistorySettings;
import com.calnobex.spyglass.service.BacklinkHistoryService;
import com.calnobex.spyglass.service.LinkingDomainHistoryService;
import com.calnobex.spyglass.task.operation.history.util.ModeMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class SpyGlassProject implements IProjectInfo, Serializable {
    /**
     * A random UUID for each new project; as a serialized final field it survives saving and
     * loading, so a reloaded project keeps its id.
     */
    private final ProjectId projectId = new ProjectId(UUID.randomUUID().toString());
    private final UnicodeURL projectUrl;
    private final ScopeMode scopeMode;
    private final BacklinkSources backLinkSources;
    private final IBacklinksLimitSettings backLinksLimitSettings;
    private final DisavowFacade disavowFacade;
    private final GoogleAnalyticsSettings googleAnalyticsSettings;
    private final BacklinkHistoryService backlinkHistoryService;
    private final LinkingDomainHistoryService linkingDomainHistoryService;
    private final List<BacklinkRecord> backlinks = new ArrayList<>();
    private final List<LinkingDomainRecord> linkingDomains = new ArrayList<>();
    /**
     * Starts as settings whose three values are null, not as null itself.
     */
    private GoogleSearchConsoleBrowserSettings googleSearchConsoleSettings = new GoogleSearchConsoleBrowserSettings(null, null, null);
    private TotalSessionsInfo totalSessionsInfo;
    private byte[] favicon;
    private BacklinkStatisticsExtended statistics;
    /**
     * Zero in a new project; nextId pre-increments, so ids run 1, 2, 3, and because the counter is
     * saved with the project it carries on after a reload.
     */
    private int lastId;

    public SpyGlassProject(UnicodeURL projectUrl, ScopeMode scopeMode, List<BacklinkSourceType> sources, IBacklinksLimitSettings limitSettings,
            DisavowFacade disavowFacade) {
        this.projectUrl = projectUrl;
        this.scopeMode = scopeMode;
        // Copies the caller's list, so later changes to that list do not reach the project.
        this.backLinkSources = new BacklinkSources(sources);
        this.backLinksLimitSettings = limitSettings;
        this.disavowFacade = disavowFacade;
        // Analytics settings take only the host of the project URL.
        this.googleAnalyticsSettings = new GoogleAnalyticsSettings(projectUrl.getHost());
        // Both histories start filtered by the scope's mode, from one year before construction
        // with no end date and the project URL as target. The backlink history also allows every
        // link and anchor type and has a null linking domain.
        this.backlinkHistoryService = new BacklinkHistoryService(new BacklinksHistorySettings(ModeMapper.toModel(scopeMode), LinkTypeFilter.ALL_LINK_TYPES,
                AnchorTypeFilter.ANY, DateUtil.minusYears(1L), null, null, projectUrl));
        this.linkingDomainHistoryService = new LinkingDomainHistoryService(
                new LinkingDomainsHistorySettings(ModeMapper.toModel(scopeMode), DateUtil.minusYears(1L), null, projectUrl));
    }

    @Override
    public ProjectId getProjectId() {
        return projectId;
    }

    @Override
    public String getProjectName() {
        // The name is the URL in Unicode form, so two projects for one URL share a name but not an
        // id.
        return projectUrl.toUnicodeString();
    }

    public UnicodeURL getProjectUrl() {
        return projectUrl;
    }

    public ScopeMode getScopeMode() {
        return scopeMode;
    }

    public BacklinkSources getBackLinkSources() {
        return backLinkSources;
    }

    public IBacklinksLimitSettings getBackLinksLimitSettings() {
        return backLinksLimitSettings;
    }

    public DisavowFacade getDisavowFacade() {
        return disavowFacade;
    }

    public GoogleAnalyticsSettings getGoogleAnalyticsSettings() {
        return googleAnalyticsSettings;
    }

    public GoogleSearchConsoleBrowserSettings getGoogleSearchConsoleSettings() {
        return googleSearchConsoleSettings;
    }

    public void setGoogleSearchConsoleSettings(GoogleSearchConsoleBrowserSettings googleSearchConsoleSettings) {
        this.googleSearchConsoleSettings = googleSearchConsoleSettings;
    }

    public BacklinkHistoryService getBacklinkHistoryService() {
        return backlinkHistoryService;
    }

    public LinkingDomainHistoryService getLinkingDomainHistoryService() {
        return linkingDomainHistoryService;
    }

    public List<BacklinkRecord> getBacklinks() {
        return backlinks;
    }

    /**
     * An empty tag set returns the live list itself. Otherwise a new list holds the records that
     * share at least one tag, so with tags {a, b} a record tagged {b} is kept and an untagged one
     * is dropped.
     */
    public Collection<BacklinkRecord> getBacklinks(Set<String> tags) {
        return tags.isEmpty() ? backlinks
                : backlinks.stream().filter(backlink -> !Collections.disjoint(backlink.getTags(), tags)).collect(Collectors.toList());
    }

    public List<LinkingDomainRecord> getLinkingDomains() {
        return linkingDomains;
    }

    public TotalSessionsInfo getTotalSessionsInfo() {
        return totalSessionsInfo;
    }

    public void setTotalSessionsInfo(TotalSessionsInfo totalSessionsInfo) {
        this.totalSessionsInfo = totalSessionsInfo;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public BacklinkStatisticsExtended getStatistics() {
        return statistics;
    }

    public void setStatistics(BacklinkStatisticsExtended statistics) {
        this.statistics = statistics;
    }

    /**
     * Past Integer.MAX_VALUE the counter wraps to negative ids.
     */
    public int nextId() {
        return ++lastId;
    }

    /**
     * The private constructor means only the project can create one; getList returns the list held
     * here, not a further copy.
     */
    public static final class BacklinkSources implements Serializable {
        private final List<BacklinkSourceType> list;

        private BacklinkSources(List<BacklinkSourceType> list) {
            this.list = new ArrayList<>(list);
        }

        public List<BacklinkSourceType> getList() {
            return list;
        }
    }
}
