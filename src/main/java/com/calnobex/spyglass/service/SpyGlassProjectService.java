/*
 * Wraps one SpyGlassProject and exposes it through several service-style accessors. Most getters
 * forward straight to the project. The Google Analytics, backlink, linking-domain and
 * total-sessions accessors all return that same project object, so a change made through any one
 * of them changes the single shared project. The Search Console setter writes through to the
 * project, and both history services are fetched from the project on every call.
 */
package com.calnobex.spyglass.service;

import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.application.modules.taskmanager.data.IProjectInfo;
import com.calnobex.commons.model.searchconsole.GoogleSearchConsoleBrowserSettings;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.IBacklinksLimitSettings;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.disavow.DisavowFacade;

public class SpyGlassProjectService {
    private final SpyGlassProject project;

    public SpyGlassProjectService(SpyGlassProject project) {
        this.project = project;
    }

    public ProjectId getProjectId() {
        return project.getProjectId();
    }

    public String getProjectName() {
        return project.getProjectName();
    }

    /**
     * Returns the project itself, seen through its IProjectInfo type.
     */
    public IProjectInfo getProjectInfo() {
        return project;
    }

    public UnicodeURL getProjectUrl() {
        return project.getProjectUrl();
    }

    public ScopeMode getScopeMode() {
        return project.getScopeMode();
    }

    public IBacklinksLimitSettings getBackLinksLimitSettings() {
        return project.getBackLinksLimitSettings();
    }

    public DisavowFacade getDisavowFacade() {
        return project.getDisavowFacade();
    }

    public GoogleSearchConsoleBrowserSettings getGoogleSearchConsoleSettings() {
        return project.getGoogleSearchConsoleSettings();
    }

    public void setGoogleSearchConsoleSettings(GoogleSearchConsoleBrowserSettings settings) {
        project.setGoogleSearchConsoleSettings(settings);
    }

    /**
     * This accessor and the next three return the wrapped instance itself. Callers such as
     * CollectBacklinksOperationConsumer and TotalRefferalSessionsConsumer therefore change the
     * project directly.
     */
    public SpyGlassProject getGoogleAnalyticsService() {
        return project;
    }

    public SpyGlassProject getBacklinkService() {
        return project;
    }

    public SpyGlassProject getLinkingDomainService() {
        return project;
    }

    public SpyGlassProject getTotalSessionsService() {
        return project;
    }

    public BacklinkHistoryService getBacklinkHistoryService() {
        return project.getBacklinkHistoryService();
    }

    public LinkingDomainHistoryService getLinkingDomainHistoryService() {
        return project.getLinkingDomainHistoryService();
    }
}
