// Stand-in for the maker's desktop application controller: what the task layer asks of the running application.
package com.calnobex.commons.application.modules.report.controllers;

import com.calnobex.commons.application.modules.events.EventPublisherSubscriber;
import com.calnobex.commons.application.modules.license.LivePlanProvider;
import com.calnobex.commons.application.modules.parameters.ParametersService;
import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.application.modules.scheduler.alerts.AlertEventManager;
import com.calnobex.commons.application.modules.statistics.StatisticManager;
import com.calnobex.commons.application.modules.taskmanager.data.IProjectInfo;
import com.calnobex.commons.application.modules.tokenstore.TokenStoreService;
import com.calnobex.commons.io.pagereader.api.HttpSettings;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.proxifier.ConnectionSettings;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.model.projectlocation.ProjectLocationInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ReportApplicationControllerImpl<P extends IProjectInfo> {
    private final Function<P, ?> projectServiceFactory;
    private final IProxifiedConnectionSettings connectionSettings = new ConnectionSettings(new HttpSettings(30_000));
    private final LivePlanProvider livePlanProvider = new LivePlanProvider();
    private final TokenStoreService tokenStoreService = new TokenStoreService();
    private final ServerRequestInfo serverRequestInfo = new ServerRequestInfo("", "", UUID.randomUUID().toString());
    private final AlertEventManager alertEventManager = new AlertEventManager();
    private final EventPublisherSubscriber eventPublisherSubscriber = new EventPublisherSubscriber();
    private final StatisticManager statisticManager = new StatisticManager();
    private final Map<ProjectId, List<Runnable>> presentationControllers = new ConcurrentHashMap<>();

    public ReportApplicationControllerImpl(Function<P, ?> projectServiceFactory) {
        this.projectServiceFactory = projectServiceFactory;
    }

    @SuppressWarnings("unchecked")
    public <S> S createProjectService(P project) {
        return (S) projectServiceFactory.apply(project);
    }

    public IProxifiedConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }

    public LivePlanProvider getLivePlanProvider() {
        return livePlanProvider;
    }

    public ParametersService getParametersService() {
        return () -> tokenStoreService;
    }

    public ServerRequestInfo getServerRequestInfo() {
        return serverRequestInfo;
    }

    public AlertEventManager getAlertEventManager() {
        return alertEventManager;
    }

    public EventPublisherSubscriber getEventPublisherSubscriber() {
        return eventPublisherSubscriber;
    }

    public StatisticManager getStatisticManager() {
        return statisticManager;
    }

    public void openPresentationController(ProjectId projectId, Runnable controller) {
        presentationControllers.computeIfAbsent(projectId, id -> new ArrayList<>()).add(controller);
    }

    public List<Runnable> getActivePresentationControllers(ProjectId projectId) {
        return new ArrayList<>(presentationControllers.getOrDefault(projectId, List.of()));
    }

    public void activateProjectControllerWithPath(ProjectId projectId, List<Runnable> controllers) {
        controllers.forEach(Runnable::run);
    }

    @SuppressWarnings("unchecked")
    public P loadProject(ProjectLocationInfo location) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(location.file()))) {
            return (P) in.readObject();
        }
    }

    public void saveProject(P project, ProjectLocationInfo location) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(location.file()))) {
            out.writeObject(project);
        }
    }
}
