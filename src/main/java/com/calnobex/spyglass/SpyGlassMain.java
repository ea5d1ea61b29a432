/*
 * Command-line driver that takes a command and a project file path, queues the task the command
 * names on a task service built around a report controller, waits for the tasks, then saves the
 * project back to that file. Every command except create needs an existing project file and loads
 * it first, while create builds a new project. The scheduled commands hand the file location to
 * the scheduler and clear the local project, so nothing is saved at the end and their callbacks
 * reload the file to print it. Exit status is 0 on success, 1 for a missing project file and 2 for
 * bad arguments.
 */
package com.calnobex.spyglass;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.commons.application.modules.captcha.notif.CommonCaptchaNotificationFactory;
import com.calnobex.commons.application.modules.report.controllers.ReportApplicationControllerImpl;
import com.calnobex.commons.application.util.EntitiesGetter;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.commons.model.projectlocation.ProjectLocationInfo;
import com.calnobex.commons.model.scheduler.ScheduledTaskSettings;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;
import com.calnobex.spyglass.data.BacklinksLimitSettings;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.disavow.DisavowFacade;
import com.calnobex.spyglass.data.history.AnchorTypeFilter;
import com.calnobex.spyglass.data.history.BacklinksHistorySettings;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.data.history.LinkingDomainsHistorySettings;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.data.util.BacklinkDataGroup;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.service.scheduler.alerts.analyser.AlertBacklinksUtil;
import com.calnobex.spyglass.service.util.BacklinksDataGroupUtil;
import com.calnobex.spyglass.task.SpyGlassTaskServiceImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SpyGlassMain {
    private static final String USAGE = String.join("\n",
            "usage: spyglass COMMAND FILE ...",
            "  create FILE URL SCOPE SOURCE...        SCOPE: EXACT_URL | DOMAIN_ONLY | DOMAIN_WITH_SUBDOMAINS, SOURCE: BLEX | ANALYTICS",
            "  rebuild FILE",
            "  scheduled-rebuild FILE [EMAIL...]",
            "  bulk FILE SCOPE URL...",
            "  update FILE GROUP...                   GROUP: " + Arrays.toString(BacklinkDataGroup.values()),
            "  scheduled-update FILE GROUP... [tag=T] [EMAIL...]",
            "  new-lost-backlinks FILE [mode=M] [linktype=L] [anchortype=A] [from=yyyy-MM-dd] [to=yyyy-MM-dd] [domain=D]",
            "  new-lost-domains FILE [mode=M] [from=yyyy-MM-dd] [to=yyyy-MM-dd]");

    private SpyGlassMain() {
    }

    public static void main(String[] args) throws Exception {
        System.exit(run(args));
    }

    /**
     * Turns argument errors into status 2, printing the exception message when there is one and
     * then the usage text. ArrayIndexOutOfBoundsException is an IndexOutOfBoundsException, so
     * running with no arguments lands here too, as do unknown enum names rejected by valueOf. Any
     * other exception propagates to main.
     */
    public static int run(String[] args) throws Exception {
        try {
            return execute(args);
        } catch (IllegalArgumentException | IndexOutOfBoundsException | java.net.MalformedURLException | java.text.ParseException e) {
            System.out.println((e.getMessage() == null ? "" : e.getMessage() + "\n") + USAGE);
            return 2;
        }
    }

    private static int execute(String[] args) throws Exception {
        String command = args[0];
        ProjectLocationInfo location = new ProjectLocationInfo(Path.of(args[1]));
        List<String> rest = Arrays.asList(args).subList(2, args.length);
        ReportApplicationControllerImpl<SpyGlassProject> controller = new ReportApplicationControllerImpl<>(SpyGlassProjectService::new);
        controller.getEventPublisherSubscriber().subscribe(event -> System.out.println("EVENT " + event));
        SpyGlassTaskServiceImpl service = new SpyGlassTaskServiceImpl(controller, new CommonCaptchaNotificationFactory());
        // Checking first means a wrong path gives status 1 and a message instead of a load
        // exception; create is exempt because its file does not exist yet. An unknown command also
        // passes this check and loadProject before the switch rejects it.
        if (!command.equals("create") && !Files.isRegularFile(location.file())) {
            System.out.println("No project file " + location.file());
            return 1;
        }
        SpyGlassProject project = command.equals("create") ? null : controller.loadProject(location);
        Map<String, String> options = options(rest);
        switch (command) {
            case "create":
                // The arguments after the file are URL, scope and one or more sources, matched
                // case-insensitively. Both backlink limits start off and the disavow set starts
                // empty.
                project = new SpyGlassProject(UnicodeURLUtil.getURLHttp(rest.get(0)), ScopeMode.valueOf(rest.get(1).toUpperCase(Locale.ROOT)),
                        values(BacklinkSourceType.class, rest.subList(2, rest.size())), new BacklinksLimitSettings(false, 0, false, 0), new DisavowFacade(Set.of()));
                // project is reassigned later in this method, so the lambda needs this effectively
                // final copy; rebuild and update do the same.
                SpyGlassProject created = project;
                service.addCreateProjectTask(new SpyGlassProjectService(project), project.getBackLinkSources().getList(), true, () -> print(created));
                break;
            case "rebuild":
                SpyGlassProject rebuilt = project;
                service.addRebuildProjectTask(new SpyGlassProjectService(project), project.getBackLinkSources().getList(), () -> print(rebuilt));
                break;
            case "scheduled-rebuild":
                service.addRebuildProjectSchedulerTask(location, new ScheduledTaskSettings(rest, Set.of(AlertBacklinksUtil.NEW_BACKLINKS), Set.of()),
                        projectId -> printSaved(controller, location));
                // Clearing project skips the save at the end; the scheduler task gets the location
                // instead, and printSaved reads its result back from the file.
                project = null;
                break;
            case "bulk":
                List<UnicodeURL> urls = new ArrayList<>();
                for (String url : rest.subList(1, rest.size())) {
                    urls.add(UnicodeURLUtil.getURLHttp(url));
                }
                // The second callback appends each batch of rows and the third prints them one per
                // line; the first callback does nothing.
                List<Object> rows = new ArrayList<>();
                service.addBulkAnalysisTask(new SpyGlassProjectService(project), ScopeMode.valueOf(rest.get(0).toUpperCase(Locale.ROOT)), urls, taskId -> {
                }, rows::addAll, () -> rows.forEach(System.out::println));
                break;
            case "update":
                SpyGlassProject updated = project;
                // Uses the default group settings and an empty tag set; project stays set, so it
                // is saved after the wait.
                controller.openPresentationController(project.getProjectId(), () -> print(updated));
                service.addUpdateBacklinkDataTask(new SpyGlassProjectService(project), BacklinksDataGroupUtil.DEFAULT_SETTINGS,
                        values(BacklinkDataGroup.class, rest), EntitiesGetter.withTags(Set.of()));
                break;
            case "scheduled-update":
                // Only one tag is kept, and with several tag= arguments the last wins because
                // options stores each name once. Arguments are split three ways: tag=top becomes
                // the tag, an argument containing @ becomes a recipient, and one with neither =
                // nor @ names a data group.
                Set<String> tags = options.containsKey("tag") ? Set.of(options.get("tag")) : Set.of();
                service.addUpdateBacklinkDataSchedulerTask(location, new ScheduledTaskSettings(rest.stream().filter(arg -> arg.contains("@")).toList(),
                        Set.of(AlertBacklinksUtil.SCAN_STATUS_CHANGED), tags), BacklinksDataGroupUtil.DEFAULT_SETTINGS,
                        values(BacklinkDataGroup.class, rest.stream().filter(arg -> !arg.contains("=") && !arg.contains("@")).toList()),
                        projectId -> printSaved(controller, location));
                project = null;
                break;
            case "new-lost-backlinks":
                // Each option replaces one field of the stored settings and a missing option keeps
                // the stored value, except to, which falls back to null, and the target, which is
                // always kept. For example, giving only from keeps mode, link type, anchor type
                // and domain and clears the end date. Enum options are upper-cased before lookup.
                SpyGlassProjectService backlinksService = new SpyGlassProjectService(project);
                BacklinksHistorySettings backlinkSettings = backlinksService.getBacklinkHistoryService().getHistorySettings();
                backlinksService.getBacklinkHistoryService().setHistorySettings(new BacklinksHistorySettings(
                        ModeFilter.valueOf(options.getOrDefault("mode", backlinkSettings.getModeFilter().name()).toUpperCase(Locale.ROOT)),
                        LinkTypeFilter.valueOf(options.getOrDefault("linktype", backlinkSettings.getLinkTypeFilter().name()).toUpperCase(Locale.ROOT)),
                        AnchorTypeFilter.valueOf(options.getOrDefault("anchortype", backlinkSettings.getAnchorTypeFilter().name()).toUpperCase(Locale.ROOT)),
                        date(options.get("from"), backlinkSettings.getFrom()), date(options.get("to"), null),
                        options.getOrDefault("domain", backlinkSettings.getLinkingDomain()), backlinkSettings.getTarget()));
                service.addNewLostBacklinksTask(backlinksService, taskId -> {
                }, () -> System.out.println(backlinksService.getBacklinkHistoryService()));
                break;
            case "new-lost-domains":
                SpyGlassProjectService domainsService = new SpyGlassProjectService(project);
                LinkingDomainsHistorySettings domainSettings = domainsService.getLinkingDomainHistoryService().getHistorySettings();
                domainsService.getLinkingDomainHistoryService().setHistorySettings(new LinkingDomainsHistorySettings(
                        ModeFilter.valueOf(options.getOrDefault("mode", domainSettings.getModeFilter().name()).toUpperCase(Locale.ROOT)),
                        date(options.get("from"), domainSettings.getFrom()), date(options.get("to"), null), domainSettings.getTarget()));
                service.addNewLostLinkingDomainsTask(domainsService, taskId -> {
                }, () -> System.out.println(domainsService.getLinkingDomainHistoryService()));
                break;
            default:
                // Caught by run, so an unknown command prints the usage and returns 2, provided
                // the project file exists.
                throw new IllegalArgumentException("Unknown command " + command);
        }
        service.waitForTasks();
        // Null for the scheduled commands, so only the other commands write the file here.
        if (project != null) {
            controller.saveProject(project, location);
        }
        return 0;
    }

    /**
     * The name before the first = is lower-cased and the value is everything after it, so Mode=A=B
     * gives mode mapped to A=B. Arguments without = are ignored, and a repeated name keeps its
     * last value.
     */
    private static Map<String, String> options(List<String> args) {
        Map<String, String> options = new HashMap<>();
        args.stream().filter(arg -> arg.contains("=")).forEach(arg -> options.put(arg.substring(0, arg.indexOf('=')).toLowerCase(Locale.ROOT),
                arg.substring(arg.indexOf('=') + 1)));
        return options;
    }

    /**
     * Duplicate names collapse in the HashSet, so the returned order need not match the argument
     * order. An unknown name throws IllegalArgumentException from Enum.valueOf, and an empty
     * result throws one naming the type; run reports both as usage errors.
     */
    private static <E extends Enum<E>> List<E> values(Class<E> type, List<String> names) {
        Set<E> values = new HashSet<>();
        names.forEach(name -> values.add(Enum.valueOf(type, name.toUpperCase(Locale.ROOT))));
        if (values.isEmpty()) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " given");
        }
        return new ArrayList<>(values);
    }

    /**
     * Null text, meaning the option is absent, returns defaultDate. Any other text must match
     * PageReaderHttpClient.DATE_FORMAT, or a ParseException reaches run as a usage error.
     */
    private static Date date(String text, Date defaultDate) throws java.text.ParseException {
        return text == null ? defaultDate : new SimpleDateFormat(PageReaderHttpClient.DATE_FORMAT).parse(text);
    }

    /**
     * Reads the file back so the output shows what the scheduled task stored; since this runs as a
     * callback, a failure is printed rather than thrown.
     */
    private static void printSaved(ReportApplicationControllerImpl<SpyGlassProject> controller, ProjectLocationInfo location) {
        try {
            print(controller.loadProject(location));
        } catch (Exception e) {
            System.out.println("Cannot read " + location.file() + ": " + e);
        }
    }

    private static void print(SpyGlassProject project) {
        System.out.println("Project " + project.getProjectName() + " " + project.getScopeMode() + " sources " + project.getBackLinkSources().getList());
        System.out.println("Blex statistics: " + project.getStatistics());
        System.out.println("Favicon: " + (project.getFavicon() == null ? "none" : project.getFavicon().length + " bytes"));
        System.out.println("Total referral sessions: " + project.getTotalSessionsInfo());
        System.out.println("Backlinks: " + project.getBacklinks().size());
        project.getBacklinks().forEach(backlink -> System.out.println("  " + backlink));
        System.out.println("Linking domains: " + project.getLinkingDomains().size());
        project.getLinkingDomains().forEach(domain -> System.out.println("  " + domain));
        System.out.println(project.getBacklinkHistoryService());
        System.out.println(project.getLinkingDomainHistoryService());
    }
}
