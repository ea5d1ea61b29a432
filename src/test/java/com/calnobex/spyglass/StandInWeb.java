package com.calnobex.spyglass;

import com.calnobex.commons.application.modules.captcha.notif.CommonCaptchaNotificationFactory;
import com.calnobex.commons.application.modules.report.controllers.ReportApplicationControllerImpl;
import com.calnobex.commons.model.projectlocation.ProjectLocationInfo;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.task.SpyGlassTaskServiceImpl;
import com.calnobex.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

final class StandInWeb {
    static final Path DATA;
    static final ReportApplicationControllerImpl<SpyGlassProject> CONTROLLER = new ReportApplicationControllerImpl<>(SpyGlassProjectService::new);
    static final SpyGlassTaskServiceImpl SERVICE = new SpyGlassTaskServiceImpl(CONTROLLER, new CommonCaptchaNotificationFactory());

    static {
        // Port 0 lets the server pick a free port, and the port read back from its address goes
        // into the proxy properties. A failure here surfaces as ExceptionInInitializerError when
        // the class is first used.
        try {
            DATA = Files.createTempDirectory("standin");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(StandInServer.start(0, DATA).getAddress().getPort()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInWeb() {
    }

    /**
     * Each argument is the comma-joined body of a JSON array, so an empty string gives an empty
     * array. The file is replaced on every call and always keeps the one fixed alexa entry.
     */
    static void data(String backlinks, String traffic, String referrals) throws IOException {
        Files.writeString(DATA.resolve("data.json"), "{\"backlinks\": [" + backlinks + "], \"traffic\": [" + traffic + "], \"referrals\": [" + referrals
                + "], \"alexa\": {\"blog.example.org\": 1500}}");
    }

    /**
     * A null lostDate or reason is written as JSON null, and any other value is quoted.
     * domainInlinkRank is rank + 10, so rank 3 writes 3 and 13.
     */
    static String backlink(String from, String to, boolean nofollow, String firstSeen, String lostDate, String reason, int rank) {
        return String.format("{\"urlFrom\": \"%s\", \"urlTo\": \"%s\", \"anchor\": \"a\", \"nofollow\": %s, \"firstSeen\": \"%s\", \"lostDate\": %s,"
                + " \"reasonLost\": %s, \"inlinkRank\": %d, \"domainInlinkRank\": %d}", from, to, nofollow, firstSeen,
                lostDate == null ? null : "\"" + lostDate + "\"", reason == null ? null : "\"" + reason + "\"", rank, rank + 10);
    }

    static String referral(String from, String to, int sessions) {
        return String.format("{\"view\": \"mysite.test\", \"from\": \"%s\", \"to\": \"%s\", \"date\": \"2026-12-01\", \"sessions\": %d, \"bounceRate\": 0.5}",
                from, to, sessions);
    }

    static void page(String hostAndPath, String content) throws IOException {
        Path file = DATA.resolve("pages").resolve(hostAndPath);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /**
     * The exit code must be 0. If it is not, the assertion error leaves capture after System.out
     * is restored, and the output is not echoed.
     */
    static String run(String... args) throws Exception {
        return capture(() -> assertEquals(0, SpyGlassMain.run(args)));
    }

    /**
     * System.setOut is process-wide, so anything any thread prints meanwhile lands in the buffer.
     * The finally restores the stream even when the action throws, and on success the text is
     * echoed to the real stream.
     */
    static String capture(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        out.print(captured);
        return captured.toString();
    }

    static SpyGlassProject load(Path file) throws Exception {
        return CONTROLLER.loadProject(new ProjectLocationInfo(file));
    }

    static void save(SpyGlassProject project, Path file) throws Exception {
        CONTROLLER.saveProject(project, new ProjectLocationInfo(file));
    }

    interface Action {
        void run() throws Exception;
    }
}
