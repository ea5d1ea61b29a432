// Stand-in web: one HTTP proxy answering for the Blex, ranked-keywords, Google Analytics and Alexa services and for web sites, from a data folder.
package com.calnobex.standin;

import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class StandInServer {
    private final Path dataFolder;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private StandInServer(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandInServer PORT DATA_FOLDER");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stand-in web on 127.0.0.1:" + args[0] + " serving " + args[1]);
    }

    public static HttpServer start(int port, Path dataFolder) throws IOException {
        StandInServer standIn = new StandInServer(dataFolder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", standIn::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            Map<String, String> params = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    String[] parts = pair.split("=", 2);
                    params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
                }
            }
            Object answer = answer(host, uri.getPath(), params);
            if (answer == null) {
                page(exchange, host, uri.getPath());
            } else {
                send(exchange, 200, PageReaderHttpClient.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (Refusal refusal) {
            send(exchange, refusal.status, refusal.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
        } catch (RuntimeException | ParseException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            exchange.close();
        }
    }

    private Object answer(String host, String path, Map<String, String> params) throws IOException, ParseException {
        switch (host + path) {
            case "blex.api.test/token":
            case "sps.api.test/auth/token":
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return Map.of("token", token);
            case "blex.api.test/newlost/backlinks":
                return Map.of("backlinks", newLost(backlinks(params), params));
            case "blex.api.test/newlost/backlinks/count":
                return Map.of("backlinksCounts", monthlyCounts(backlinks(params), params));
            case "blex.api.test/newlost/domains":
                return Map.of("linkingDomains", newLost(domains(params), params));
            case "blex.api.test/newlost/domains/count":
                return Map.of("linkingDomainsCount", monthlyCounts(domains(params), params));
            case "blex.api.test/statistics":
                List<Row> live = live(rows(params.get("target"), params.get("mode")));
                return Map.of("backlinks", live.size(), "dofollowBacklinks", live.stream().filter(row -> !row.nofollow).count(),
                        "linkingDomains", live.stream().map(row -> host(row.urlFrom)).distinct().count());
            case "blex.api.test/linkingdomains":
                Map<String, List<Row>> byDomain = live(rows(params.get("target"), params.get("mode"))).stream()
                        .collect(Collectors.groupingBy(row -> host(row.urlFrom)));
                return Arrays.stream(params.get("domains").split(" ")).filter(byDomain::containsKey).map(domain -> Map.of("domain", "http://" + domain + "/",
                        "backlinks", byDomain.get(domain).size(), "dofollowBacklinks", byDomain.get(domain).stream().filter(row -> !row.nofollow).count(),
                        "domainInlinkRank", byDomain.get(domain).stream().mapToInt(row -> row.domainInlinkRank).max().orElse(0))).collect(Collectors.toList());
            case "blex.api.test/rank":
                boolean page = "page".equals(params.get("type"));
                return Map.of("rank", data().backlinks.stream().filter(row -> page ? same(row.urlFrom, params.get("url")) : host(row.urlFrom).equals(host(params.get("url"))))
                        .mapToInt(row -> page ? row.inlinkRank : row.domainInlinkRank).max().orElse(0));
            case "sps.api.test/traffic":
                checkToken(params);
                List<Traffic> traffic = data().traffic;
                String mode = Map.of("URL", "URL", "DOMAIN", "HOST", "DOMAIN_WITH_SUBS", "DOMAIN").get(params.get("scope"));
                return Map.of("trafficByUrl", Arrays.stream(params.get("urls").split(" ")).map(url -> {
                    List<Traffic> rows = traffic.stream().filter(row -> inScope(row.url, url, mode)).collect(Collectors.toList());
                    return Map.of("url", url, "keywordCount", rows.stream().mapToLong(row -> row.keywords).sum(), "traffic", rows.stream().mapToLong(row -> row.traffic).sum());
                }).collect(Collectors.toList()));
            case "analytics.api.test/referrals":
                return referrals(params.get("view")).filter(row -> inScope(row.to, params.get("target"), params.get("mode")))
                        .map(row -> Map.of("url", row.from, "anchorUrl", row.to, "anchorText", "", "nofollow", false)).collect(Collectors.toList());
            case "analytics.api.test/domain":
                List<Referral> referrals = referrals(params.get("view")).filter(row -> host(row.from).equals(params.get("domain"))).collect(Collectors.toList());
                long sessions = referrals.stream().mapToLong(row -> row.sessions).sum();
                return Map.of("sessions", sessions, "bounceRate", sessions == 0 ? 0 : referrals.stream().mapToDouble(row -> row.bounceRate * row.sessions).sum() / sessions);
            case "analytics.api.test/total":
                Date since = date(params.get("since"));
                return Map.of("sessions", referrals(params.get("view")).filter(row -> !row.date.before(since)).mapToLong(row -> row.sessions).sum());
            case "alexa.api.test/rank":
                Integer rank = data().alexa.get(params.get("domain"));
                if (rank == null) {
                    throw new Refusal(404, "No Alexa rank of " + params.get("domain"));
                }
                return Map.of("rank", rank);
            default:
                return null;
        }
    }

    private List<Row> backlinks(Map<String, String> params) throws IOException {
        checkToken(params);
        String follow = params.get("follow");
        String domain = params.get("urlFrom");
        return rows(params.get("target"), params.get("mode")).stream()
                .filter(row -> follow == null || row.nofollow == follow.equals("NOFOLLOW"))
                .filter(row -> params.get("linkType") == null || params.get("linkType").equals(row.linkType))
                .filter(row -> params.get("anchorType") == null || (row.imageSource != null) == params.get("anchorType").equals("IMAGE"))
                .filter(row -> domain == null || domain.isEmpty() || host(row.urlFrom).equals(domain) || host(row.urlFrom).endsWith("." + domain))
                .collect(Collectors.toList());
    }

    private List<Row> domains(Map<String, String> params) throws IOException {
        checkToken(params);
        return rows(params.get("target"), params.get("mode")).stream().collect(Collectors.groupingBy(row -> host(row.urlFrom))).entrySet().stream()
                .map(entry -> {
                    Row domain = new Row();
                    domain.domain = entry.getKey();
                    domain.firstSeen = entry.getValue().stream().map(row -> row.firstSeen).min(Comparator.naturalOrder()).orElseThrow();
                    domain.lostDate = entry.getValue().stream().allMatch(row -> row.lostDate != null)
                            ? entry.getValue().stream().map(row -> row.lostDate).max(Comparator.naturalOrder()).orElseThrow() : null;
                    domain.inlinkRank = entry.getValue().stream().mapToInt(row -> row.domainInlinkRank).max().orElse(0);
                    domain.domainInlinkRank = domain.inlinkRank;
                    domain.backlinks = entry.getValue().size();
                    domain.dofollowBacklinks = entry.getValue().stream().filter(row -> !row.nofollow).count();
                    return domain;
                }).collect(Collectors.toList());
    }

    private List<JsonObject> newLost(List<Row> rows, Map<String, String> params) throws ParseException {
        boolean lost = "LOST".equals(params.get("type"));
        Date from = date(params.get("from"));
        Date to = params.get("to") == null ? new Date() : date(params.get("to"));
        Predicate<Date> inRange = date -> date != null && !date.before(from) && !date.after(to);
        return rows.stream().filter(row -> inRange.test(lost ? row.lostDate : row.firstSeen))
                .sorted(Comparator.comparingInt((Row row) -> row.domainInlinkRank).reversed())
                .limit(params.get("limit") == null ? Long.MAX_VALUE : Long.parseLong(params.get("limit")))
                .map(row -> {
                    JsonObject json = PageReaderHttpClient.GSON.toJsonTree(row).getAsJsonObject();
                    json.addProperty("type", lost ? "LOST" : "NEW");
                    if (!lost) {
                        json.remove("reasonLost");
                    }
                    json.add("date", PageReaderHttpClient.GSON.toJsonTree(lost ? row.lostDate : row.firstSeen));
                    return json;
                }).collect(Collectors.toList());
    }

    private List<Map<String, Object>> monthlyCounts(List<Row> rows, Map<String, String> params) throws ParseException {
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        Map<String, long[]> counts = new LinkedHashMap<>();
        Date to = params.get("to") == null ? new Date() : date(params.get("to"));
        for (java.util.Calendar day = calendar(date(params.get("from"))); !day.getTime().after(to); day.add(java.util.Calendar.MONTH, 1)) {
            counts.put(month.format(day.getTime()), new long[2]);
        }
        rows.forEach(row -> {
            if (row.firstSeen != null && counts.containsKey(month.format(row.firstSeen))) {
                counts.get(month.format(row.firstSeen))[0]++;
            }
            if (row.lostDate != null && counts.containsKey(month.format(row.lostDate))) {
                counts.get(month.format(row.lostDate))[1]++;
            }
        });
        return counts.entrySet().stream().map(entry -> Map.<String, Object>of("month", entry.getKey(), "getNewCount", entry.getValue()[0],
                "getLostCount", entry.getValue()[1])).collect(Collectors.toList());
    }

    private static java.util.Calendar calendar(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    private void page(HttpExchange exchange, String host, String path) throws IOException {
        Path file = dataFolder.resolve("pages").resolve(host).resolve((path.endsWith("/") ? path + "index.html" : path).substring(1)).normalize();
        if (!file.startsWith(dataFolder.resolve("pages")) || !Files.isRegularFile(file)) {
            send(exchange, 404, ("Not found: " + host + path).getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        byte[] content = Files.readAllBytes(file);
        String text = new String(content, StandardCharsets.UTF_8);
        if (text.startsWith("redirect: ")) {
            exchange.getResponseHeaders().add("Location", text.substring("redirect: ".length()).trim());
            send(exchange, 301, new byte[0], "text/plain");
        } else {
            send(exchange, 200, content, file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void checkToken(Map<String, String> params) {
        if (!tokens.contains(params.get("token"))) {
            throw new Refusal(401, "A valid token is required");
        }
    }

    private Data data() throws IOException {
        return PageReaderHttpClient.GSON.fromJson(Files.readString(dataFolder.resolve("data.json")), Data.class);
    }

    private List<Row> rows(String target, String mode) throws IOException {
        return data().backlinks.stream().filter(row -> inScope(row.urlTo, target, mode)).collect(Collectors.toList());
    }

    private static List<Row> live(List<Row> rows) {
        Date now = new Date();
        return rows.stream().filter(row -> !row.firstSeen.after(now) && (row.lostDate == null || row.lostDate.after(now))).collect(Collectors.toList());
    }

    private Stream<Referral> referrals(String view) throws IOException {
        return data().referrals.stream().filter(row -> row.view.equals(view));
    }

    private static boolean inScope(String url, String target, String mode) {
        switch (mode) {
            case "URL":
                return same(url, target);
            case "HOST":
                return host(url).equals(host(target));
            default:
                String base = host(target).replaceFirst("^www\\.", "");
                return host(url).equals(base) || host(url).endsWith("." + base);
        }
    }

    private static boolean same(String url, String other) {
        return URI.create(url).normalize().toString().replaceFirst("/$", "").equals(URI.create(other).normalize().toString().replaceFirst("/$", ""));
    }

    private static String host(String url) {
        return URI.create(url.contains("://") ? url : "http://" + url).getHost().toLowerCase();
    }

    private static Date date(String text) throws ParseException {
        return new SimpleDateFormat(PageReaderHttpClient.DATE_FORMAT).parse(text);
    }

    private static final class Refusal extends RuntimeException {
        private final int status;

        private Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Data {
        private List<Row> backlinks = new ArrayList<>();
        private List<Traffic> traffic = new ArrayList<>();
        private List<Referral> referrals = new ArrayList<>();
        private Map<String, Integer> alexa = new HashMap<>();
    }

    private static final class Row {
        private String urlFrom;
        private String urlTo;
        private String title;
        private String anchor;
        private String alt;
        private String imageSource;
        private boolean nofollow;
        private String linkType = "HREF";
        private Date firstSeen;
        private Date lostDate;
        private String reasonLost;
        private int inlinkRank;
        private int domainInlinkRank;
        private String domain;
        private long backlinks;
        private long dofollowBacklinks;
    }

    private static final class Traffic {
        private String url;
        private long keywords;
        private long traffic;
    }

    private static final class Referral {
        private String view;
        private String from;
        private String to;
        private Date date;
        private long sessions;
        private float bounceRate;
    }
}
