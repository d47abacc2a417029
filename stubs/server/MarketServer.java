/*
 * Stand-in for the market's servers (the API host and the file host), which can't be had here.
 * Plain JDK: it computes every answer from catalog.txt beside it, and serves the keyword database
 * keywords.db with its md5. Run it on its own with
 *     java stubs/server/MarketServer.java 8080
 * and point AppConstants.apiHost, databaseUrl, md5Url, checkSyncUrl and syncUrl at it. Tests
 * start it in-process with start(0) on 127.0.0.1.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class MarketServer {
    /** Apps in one page of a list reply; keeps every reply far below the client's 8096-byte buffer. */
    static final int PAGE_SIZE = 5;
    static final int COMMENT_PAGE_SIZE = 5;

    /** One app of the catalog. */
    static final class App {
        int id;
        String type;
        String category;
        String name;
        String pkg;
        String version;
        int versionCode;
        String size;
        int rating;
        int downloads;
        String date;
        int screenshots;
        String description;
        final List<String[]> comments = new ArrayList<>();
    }

    final List<App> apps = new ArrayList<>();
    final List<String[]> categories = new ArrayList<>();
    final List<String> keywords = new ArrayList<>();
    final Map<String, String[]> specials = new LinkedHashMap<>();
    String[] market;
    final byte[] keywordDatabase;

    /** What the app posted: the installed-apps list of the last sync and every feedback item. */
    public volatile String syncedApps;
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The speed APKs are sent at, as over a slow line; 0 sends them at once. */
    public volatile int bytesPerSecond;

    private HttpServer http;
    private String base;

    public MarketServer(Path folder) throws IOException {
        for (String line : Files.readAllLines(folder.resolve("catalog.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            switch (f[0]) {
                case "market":
                    market = f;
                    break;
                case "category":
                    categories.add(f);
                    break;
                case "keyword":
                    keywords.add(f[1]);
                    break;
                case "special":
                    specials.put(f[1], f);
                    break;
                case "comment":
                    find(f[1]).comments.add(f);
                    break;
                case "app":
                    App a = new App();
                    a.id = Integer.parseInt(f[1]);
                    a.type = f[2];
                    a.category = f[3];
                    a.name = f[4];
                    a.pkg = f[5];
                    a.version = f[6];
                    a.versionCode = Integer.parseInt(f[7]);
                    a.size = f[8];
                    a.rating = Integer.parseInt(f[9]);
                    a.downloads = Integer.parseInt(f[10]);
                    a.date = f[11];
                    a.screenshots = Integer.parseInt(f[12]);
                    a.description = f[13];
                    apps.add(a);
                    break;
                default:
                    throw new IOException("unknown catalog line: " + line);
            }
        }
        keywordDatabase = Files.readAllBytes(folder.resolve("keywords.db"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MarketServer server = new MarketServer(Paths.get(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("market stand-in at " + server.start(port));
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the base address. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    App find(String id) {
        for (App a : apps) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            requests.add(ex.getRequestMethod() + " " + path + " " + q);
            if (path.startsWith("/files/apk/")) {
                serveApk(ex, path);
            } else if (path.startsWith("/files/icon/") || path.startsWith("/files/shot/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.equals("/files/app")) {
                send(ex, 200, "application/octet-stream", keywordDatabase);
            } else {
                String xml = answer(path, q);
                if (xml == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The body of every text reply, or null for an unknown path. */
    String answer(String path, Map<String, String> q) {
        switch (path) {
            case "/rmd":
                return page(sorted(all(), byRating()), q.get("pn"));
            case "/rmd/new_top":
                return page(sorted(all(), byDate()), q.get("pn"));
            case "/rmd/bbrj":
                return page(sorted(all(), byDownloads()), q.get("pn"));
            case "/rmd/attention_top":
                return page(sorted(all(), byComments()), q.get("pn"));
            case "/rmd/day_top":
                return page(sorted(all(), byRatingPerDay()), q.get("pn"));
            case "/rmd/all_top":
                return page(sorted(all(), byDownloads()), q.get("pn"));
            case "/search":
                return search(q);
            case "/special/cate":
                return special(q);
            case "/list":
                return categoryList(q.get("type"));
            case "/apps":
                App app = find(q.get("id"));
                if (app == null || !app.type.equals(q.get("type"))) {
                    return retcode("0");
                }
                return page(List.of(app), "1");
            case "/apps/rmds":
                return related(q);
            case "/cmt":
                return comments(q);
            case "/apk":
                return apkUrl(q);
            case "/apk/check_update":
                return q.containsKey("version") ? selfUpdate(q.get("version")) : updates(q.get("apps"));
            case "/apk/check_sync":
                return retcode(q.get("md5") != null && !q.get("md5").equals(md5(syncedApps)) ? "1" : "0");
            case "/apk/sync":
                if (q.get("apps") == null) {
                    return retcode("0");
                }
                syncedApps = q.get("apps");
                return retcode("1");
            case "/feedback":
                if (q.get("feedback") == null) {
                    return retcode("0");
                }
                feedback.add(q.get("feedback"));
                return retcode("1");
            case "/tags":
                StringBuilder names = new StringBuilder("<response><retcode>1</retcode>");
                for (String k : keywords) {
                    names.append(tag("name", k));
                }
                return names.append("</response>").toString();
            case "/files/app.md5":
                return md5(keywordDatabase) + "  app\n";
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- lists

    List<App> all() {
        return new ArrayList<>(apps);
    }

    static List<App> sorted(List<App> list, Comparator<App> order) {
        list.sort(order.thenComparing(a -> a.id));
        return list;
    }

    static Comparator<App> byRating() {
        return Comparator.comparingInt((App a) -> -a.rating).thenComparingInt(a -> -a.downloads);
    }

    static Comparator<App> byDate() {
        return Comparator.comparing((App a) -> a.date).reversed();
    }

    static Comparator<App> byDownloads() {
        return Comparator.comparingInt((App a) -> -a.downloads);
    }

    static Comparator<App> byComments() {
        return Comparator.comparingInt((App a) -> -a.comments.size()).thenComparing(byDate());
    }

    /** Rising fastest: rating first, the newer of equally rated apps ahead. */
    static Comparator<App> byRatingPerDay() {
        return Comparator.comparingInt((App a) -> -a.rating).thenComparing(byDate());
    }

    String search(Map<String, String> q) {
        List<App> found = new ArrayList<>();
        String words = q.getOrDefault("q", "");
        String cate = q.getOrDefault("cate", "");
        String type = q.getOrDefault("type", "");
        for (App a : apps) {
            boolean match = (words.isEmpty() || a.name.contains(words) || a.description.contains(words)
                    || words.equals(categoryName(a)))
                    && (cate.isEmpty() || cate.equals(a.category))
                    && (type.isEmpty() || type.equals(a.type));
            if (match) {
                found.add(a);
            }
        }
        switch (q.getOrDefault("order", "")) {
            case "date":
                return page(sorted(found, byDate()), q.get("pn"));
            case "download":
                return page(sorted(found, byDownloads()), q.get("pn"));
            default:
                return page(sorted(found, byRating()), q.get("pn"));
        }
    }

    String categoryName(App app) {
        for (String[] c : categories) {
            if (c[1].equals(app.type) && c[2].equals(app.category)) {
                return c[3];
            }
        }
        return null;
    }

    String special(Map<String, String> q) {
        String[] topic = specials.get(q.get("code"));
        if (topic == null) {
            return page(new ArrayList<>(), q.get("pn"));
        }
        List<App> list = new ArrayList<>();
        for (String id : topic[3].split(",")) {
            list.add(find(id));
        }
        return page(list, q.get("pn"));
    }

    /** A page of format R: total, size and the results of page pn (1-based). */
    String page(List<App> list, String pn) {
        int pageNumber;
        try {
            pageNumber = Integer.parseInt(pn);
        } catch (NumberFormatException e) {
            return retcode("0");
        }
        int from = Math.min(list.size(), Math.max(0, (pageNumber - 1) * PAGE_SIZE));
        int to = Math.min(list.size(), from + PAGE_SIZE);
        StringBuilder xml = new StringBuilder("<response><retcode>1</retcode>");
        xml.append(tag("total", list.size())).append(tag("size", to - from));
        for (App a : list.subList(from, to)) {
            xml.append(result(a));
        }
        return xml.append("</response>").toString();
    }

    String result(App a) {
        StringBuilder r = new StringBuilder("<result>");
        r.append(tag("id", a.id)).append(tag("name", a.name)).append(tag("logo", icon(a)))
                .append(tag("version", a.version)).append(tag("rate", a.rating)).append(tag("size", a.size))
                .append(tag("apk", a.category)).append(tag("type", a.type)).append(tag("cmt", a.comments.size()))
                .append(tag("package", a.pkg)).append(tag("desc", a.date)).append(tag("created", a.description))
                .append(tag("versionCode", a.versionCode)).append(tag("suffix", "apk")).append("<screenshots>");
        for (int i = 1; i <= a.screenshots; i++) {
            String shot = base + "/files/shot/" + a.id + "_" + i;
            r.append("<screenshot>").append(tag("thumbnail", shot + "s.png")).append(tag("orginal", shot + ".png"))
                    .append("</screenshot>");
        }
        return r.append("</screenshots></result>").toString();
    }

    String icon(App a) {
        return base + "/files/icon/" + a.id + ".png";
    }

    /** Categories of a type; this list reports success as retcode 0, as the type-search screen expects. */
    String categoryList(String type) {
        StringBuilder xml = new StringBuilder();
        int count = 0;
        for (String[] c : categories) {
            if (c[1].equals(type)) {
                xml.append("<item>").append(tag("code", c[2])).append(tag("name", c[3])).append(tag("notes", c[4]))
                        .append("</item>");
                count++;
            }
        }
        if (count == 0) {
            return retcode("2");
        }
        return "<response><retcode>0</retcode>" + tag("number", count) + tag("thisnum", count) + xml + "</response>";
    }

    /** Other apps of the same type, those of its category first, a page at most. */
    String related(Map<String, String> q) {
        App app = find(q.get("id"));
        if (app == null || !app.type.equals(q.get("type"))) {
            return retcode("0");
        }
        List<App> same = new ArrayList<>();
        Comparator<App> categoryFirst = Comparator.comparing((App a) -> !a.category.equals(app.category));
        for (App a : sorted(all(), categoryFirst.thenComparing(byRating()))) {
            if (a != app && a.type.equals(app.type) && same.size() < PAGE_SIZE) {
                same.add(a);
            }
        }
        StringBuilder xml = new StringBuilder("<response><retcode>1</retcode>");
        xml.append(tag("total", same.size())).append(tag("size", same.size()));
        for (App a : same) {
            xml.append(result(a));
        }
        return xml.append("</response>").toString();
    }

    String comments(Map<String, String> q) {
        App app = find(q.get("id"));
        if (app == null || !app.type.equals(q.get("type")) || q.get("pn") == null) {
            return retcode("0");
        }
        int pn = Integer.parseInt(q.get("pn"));
        int from = Math.min(app.comments.size(), (pn - 1) * COMMENT_PAGE_SIZE);
        int to = Math.min(app.comments.size(), from + COMMENT_PAGE_SIZE);
        StringBuilder xml = new StringBuilder("<response><retcode>1</retcode>").append(tag("total", app.comments.size()));
        for (String[] c : app.comments.subList(from, to)) {
            xml.append("<result>").append(tag("nickname", c[2])).append(tag("msg", c[3])).append(tag("rate", app.rating))
                    .append(tag("created", c[4])).append(tag("mobile", "android")).append("</result>");
        }
        return xml.append("</response>").toString();
    }

    String apkUrl(Map<String, String> q) {
        App app = find(q.get("id"));
        if (app == null || !app.type.equals(q.get("type"))) {
            return retcode("0");
        }
        return "<response><retcode>1</retcode>" + tag("url", base + "/files/apk/" + app.pkg + "_" + app.versionCode + ".apk")
                + "</response>";
    }

    /** The market's own update, in the layout AppInfoParser reads: five child nodes under the root. */
    String selfUpdate(String installed) {
        int newest = Integer.parseInt(market[1]);
        int have;
        try {
            have = Integer.parseInt(installed);
        } catch (NumberFormatException e) {
            have = 0;
        }
        if (have >= newest) {
            return "<response>\n<retcode>0</retcode>\n</response>";
        }
        return "<response>\n<retcode>1</retcode>\n<data><app>" + tag("data_type", "soft") + tag("data_id", "1")
                + tag("name", "allatix") + tag("version", market[2]) + tag("desc", market[3])
                + tag("size", market[4] + "M") + tag("url", base + "/files/apk/allatix_" + market[2] + ".apk")
                + "</app></data>\n</response>";
    }

    /** Installed apps ({"apps":[{pck, version}]}) that the catalog holds in a newer version. */
    String updates(String json) {
        if (json == null) {
            return retcode("0");
        }
        StringBuilder xml = new StringBuilder("<response><retcode>1</retcode><apps>");
        Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(json);
        while (m.find()) {
            String pkg = field(m.group(), "pck");
            String version = field(m.group(), "version");
            for (App a : apps) {
                if (a.pkg.equals(pkg) && version != null && a.versionCode > Integer.parseInt(version)) {
                    xml.append("<app>").append(tag("data_id", a.id)).append(tag("name", a.name))
                            .append(tag("logo", icon(a))).append(tag("version", a.version)).append(tag("rate", a.rating))
                            .append(tag("size", a.size)).append(tag("apk", a.category)).append(tag("data_type", a.type))
                            .append(tag("package", a.pkg)).append(tag("versionCode", a.versionCode))
                            .append(tag("suffix", "apk")).append("</app>");
                }
            }
        }
        return xml.append("</apps></response>").toString();
    }

    static String field(String object, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(object);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- files

    /** APK bytes, computed from the package and version, with Range answered by 206. */
    void serveApk(HttpExchange ex, String path) throws IOException {
        String file = path.substring("/files/apk/".length());
        long length = -1;
        if (file.startsWith("allatix_")) {
            length = (long) (Double.parseDouble(market[4]) * 1024 * 1024);
        } else {
            for (App a : apps) {
                if (file.equals(a.pkg + "_" + a.versionCode + ".apk")) {
                    length = (long) (Double.parseDouble(a.size) * 1024 * 1024);
                }
            }
        }
        if (length < 0) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        byte[] body = new byte[(int) Math.max(0, length - from)];
        for (int i = 0; i < body.length; i++) {
            body[i] = apkByte(file, from + i);
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = 0; at < body.length; at += 4096) {
                out.write(body, at, Math.min(4096, body.length - at));
                if (bytesPerSecond > 0) {
                    Thread.sleep(4096 * 1000L / bytesPerSecond);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The byte at a position of an APK: a pattern made from its file name, so a wrong offset shows. */
    public static byte apkByte(String file, long position) {
        return (byte) (file.charAt((int) (position % file.length())) + position / file.length());
    }

    /** A solid placeholder: icons square, screenshots portrait, except every second one landscape. */
    static byte[] image(String path) throws IOException {
        boolean shot = path.startsWith("/files/shot/");
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean landscape = shot && name.matches("\\d+_\\d*[02468]s?\\.png");
        int scale = name.endsWith("s.png") ? 1 : 3;
        int w = shot ? (landscape ? 80 : 48) * scale : 48;
        int h = shot ? (landscape ? 48 : 80) * scale : 48;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static String retcode(String code) {
        return "<response><retcode>" + code + "</retcode></response>";
    }

    /** An element whose text is escaped, as in any XML reply. */
    static String tag(String name, Object value) {
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The app's digest of a text (AppUtil.md5): each char cut to its low byte. */
    static String md5(String text) {
        if (text == null) {
            return "";
        }
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return md5(bytes);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
