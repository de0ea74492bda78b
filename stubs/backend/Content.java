// Stand-in backend: the store (watch faces, apps), health articles, news types, app and
// firmware update checks, the files they point to (generated PNGs, firmware zip, app file,
// uploaded avatars) and the web pages the app opens (news, video, novels, help, forum, feedback).
package backend;

import static backend.BackendServer.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Registers request handlers in the shared ROUTES map; they answer from fixed in-class tables
 * (articles, watch faces, apps, news types, firmware per model) and build each response on the
 * spot, and list results are cut by the page and limit parameters. The app and firmware update
 * checks compare dotted version numbers part by part and pass null to ok when the caller is not
 * older than the latest. Forum posts and feedback go into in-memory lists and are shown newest
 * first or filtered by the signed-in user's token. file() resolves a path in a fixed order: bytes
 * in UPLOADS first, then PNGs coloured from the path's hash (with a workout track drawn for
 * /img/track/<id>.png), then zip packages built in memory, then article and news pages, and it
 * returns null when nothing matches.
 */
class Content {
    static final Map<String, byte[]> UPLOADS = new HashMap<>();
    /** Latest app version, and the latest firmware per watch model (the part of a version before "_"). */
    private static final String APP_PACKAGE = "com.solriza.wear", APP_VERSION = "1.1.0";
    private static final Map<String, String> FIRMWARE = Map.of("N02", "1.10", "C15", "1.06", "C16", "1.08", "C7S", "1.03");
    /** Articles: {type, title}; type 1 sport, 2 sleep, 3 heart health. */
    private static final String[][] ARTICLES = {
            {"1", "Warm up before you run"}, {"1", "How many steps a day are enough"}, {"1", "A walk after meals"},
            {"1", "Stretching after exercise"}, {"2", "Why deep sleep matters"}, {"2", "A bedtime routine that works"},
            {"2", "Naps: how long is good"}, {"3", "What your resting heart rate says"}, {"3", "Heart-rate zones for training"},
            {"3", "When a fast heart rate needs a doctor"}, {"3", "Breathing to calm the heart"}, {"3", "Blood oxygen at altitude"}};
    private static final String[] FACES = {"Classic", "Sport", "Minimal", "Digital", "Analog", "Ocean", "Forest", "Night",
            "Sunrise", "Neon", "Retro", "Galaxy"};
    /** Watch apps: {type, name, description}; type 1 apps, 2 games. */
    private static final String[][] APPS = {
            {"1", "Weather", "Today's weather on the wrist"}, {"1", "Stopwatch", "Lap times to the hundredth"},
            {"1", "Calculator", "Sums without the phone"}, {"1", "Compass", "Which way is north"},
            {"1", "Alarm", "Silent vibrating alarms"}, {"2", "Snake", "The classic, on a round screen"},
            {"2", "Blocks", "Falling blocks, clear the lines"}, {"2", "2048", "Slide and merge the tiles"},
            {"2", "Maze", "Tilt the ball out of the maze"}};
    private static final String[][] NEWS_TYPES = {{"科技", "Technology"}, {"健康", "Health"}, {"体育", "Sports"},
            {"财经", "Finance"}, {"娱乐", "Entertainment"}};
    /** News pages: {kind, news type id, title}, made from the types; videos and novels beside them. */
    private static final List<String[]> ITEMS = new ArrayList<>();
    private static final List<String[]> FEEDBACK = new ArrayList<>(), FORUM = new ArrayList<>();

    static {
        for (int t = 0; t < NEWS_TYPES.length; t++) {
            for (int n = 1; n <= 3; n++) ITEMS.add(new String[]{"news", String.valueOf(t + 1), NEWS_TYPES[t][0] + "资讯 " + n});
        }
        for (int n = 1; n <= 4; n++) ITEMS.add(new String[]{"video", "0", "视频 " + n});
        for (int n = 1; n <= 4; n++) ITEMS.add(new String[]{"novel", "0", "小说 " + n});
    }

    static void routes() {
        ROUTES.put("/api/v1/article/getArticles", r -> {
            int type = r.i("type", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < ARTICLES.length; i++) {
                if (type != 0 && type != Integer.parseInt(ARTICLES[i][0])) continue;
                list.add(map("id", i + 1, "type", Integer.parseInt(ARTICLES[i][0]), "title", ARTICLES[i][1],
                        "coverUrl", FILES + "/img/article/" + (i + 1) + ".png", "url", FILES + "/article/" + (i + 1) + ".html"));
            }
            return ok(page(list, r));
        });
        ROUTES.put("/api/v2/dashboard/getDashboards", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 1; i <= FACES.length; i++) list.add(face(i));
            return ok(page(list, r));
        });
        ROUTES.put("/api/v2/dashboard/getDashboardDetail", r -> {
            int id = r.i("id", 0);
            if (id < 1 || id > FACES.length) throw new Fail(NOT_FOUND, "no such watch face");
            return ok(face(id));
        });
        ROUTES.put("/api/v1/app/getApp", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 1; i <= APPS.length; i++) if (APPS[i - 1][0].equals(r.need("type"))) list.add(app(i));
            return ok(page(list, r));
        });
        ROUTES.put("/api/v1/app/getAppDetail", r -> {
            int id = r.i("id", 0);
            if (id < 1 || id > APPS.length) throw new Fail(NOT_FOUND, "no such app");
            return ok(app(id));
        });
        // NewsResult: success is code 200 here
        ROUTES.put("/newstype/getNewsTypeByLang", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            boolean zh = r.s("lang") == null || r.s("lang").startsWith("zh");
            for (int i = 0; i < NEWS_TYPES.length; i++) list.add(map("id", i + 1, "newsType", NEWS_TYPES[i][zh ? 0 : 1]));
            return result(200, "success", list);
        });
        // AppVersionModel when versionName is older than the latest, else no data
        ROUTES.put("/api/app/checkVersion", r -> {
            if (!APP_PACKAGE.equals(r.s("packageName")) || compare(r.need("versionName"), APP_VERSION) >= 0) return ok(null);
            boolean zh = r.s("lang") != null && r.s("lang").startsWith("zh");
            return ok(map("versionName", APP_VERSION, "filePath", FILES + "/files/app/wear-" + APP_VERSION + ".apk",
                    "remark", zh ? "新版本 " + APP_VERSION + "：同步更快，修复了一些问题。" : "Version " + APP_VERSION + ": faster sync and fixes."));
        });
        // FirmwareViewModel when the watch's version (MODEL_Vx.yy) is older than the latest of its model
        ROUTES.put("/api/v1/dfu/bracelet", r -> {
            String version = r.need("version"), model = version.contains("_") ? version.substring(0, version.lastIndexOf('_')) : version;
            String latest = FIRMWARE.get(model.toUpperCase());
            String current = version.substring(version.lastIndexOf('_') + 1).replaceAll("^[Vv]", "");
            if (latest == null || compare(current, latest) >= 0) return ok(null);
            String name = model + "_V" + latest;
            return ok(map("version", name, "url", FILES + "/files/firmware/" + name + ".zip", "size", firmware(name).length,
                    "content", "Firmware " + name + ": better battery life and heart-rate accuracy."));
        });
        ROUTES.put("/privacy/app_privacy.html", r -> Raw.html("Privacy policy",
                "<p>The app keeps your account, your watch's health data and your workouts on its server to show them to you. "
                        + "It shares them with no one. Signing out of the app ends the session; ask support to delete the account.</p>"));
        ROUTES.put("/mobile/getOperatingInstructions", r -> "bracelet".equals(r.s("deviceType"))
                ? Raw.html("Band instructions", "<ol><li>Charge the band.</li><li>Scan its QR code under Me &gt; Devices.</li>"
                + "<li>Swipe up on the band for steps, heart rate and sleep.</li></ol>")
                : Raw.html("Watch instructions", "<ol><li>Charge the watch.</li><li>Scan its QR code under Me &gt; Devices.</li>"
                + "<li>Press the crown to wake it; hold it to switch the watch off.</li></ol>"));
        ROUTES.put("/mobile/androidOperatingInstructionsView", ROUTES.get("/mobile/getOperatingInstructions"));
        ROUTES.put("/mobile/functionalDescriptionView", r -> Raw.html("Features",
                "<ul><li>Steps, heart rate, sleep and blood oxygen</li><li>Workouts with GPS</li><li>Notifications and calls on the wrist</li>"
                        + "<li>Watch faces and apps</li></ul>"));
        ROUTES.put("/mobile/braceletBTCallAndroidView", r -> Raw.html("Calls on the band",
                "<ol><li>Open the phone's Bluetooth settings.</li><li>Pair the band's audio device (its name ends in -CALL).</li>"
                        + "<li>Allow contacts and call access when asked.</li></ol>"));
        ROUTES.put("/mobile/forumView", r -> {
            if ("POST".equals(r.method) && r.s("text") != null) FORUM.add(new String[]{now(), r.s("text")});
            StringBuilder b = new StringBuilder("<form method=\"post\"><textarea name=\"text\"></textarea><button>Post</button></form><ul>");
            for (int i = FORUM.size() - 1; i >= 0; i--) b.append("<li>").append(FORUM.get(i)[0]).append(": ").append(esc(FORUM.get(i)[1])).append("</li>");
            return Raw.html("Forum", b + "</ul>");
        });
        // the signed-in user's feedback, and a form to send more
        ROUTES.put("/mobile/feedback/feedbackView", r -> {
            Integer user = r.s("token") == null ? null : TOKENS.get(r.s("token"));
            if (user == null) return Raw.html("Feedback", "<p>Please sign in first.</p>");
            if ("POST".equals(r.method) && r.s("text") != null) FEEDBACK.add(new String[]{String.valueOf(user), now(), r.s("text")});
            StringBuilder b = new StringBuilder("<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + esc(r.s("token"))
                    + "\"><textarea name=\"text\"></textarea><button>Send</button></form><ul>");
            for (String[] f : FEEDBACK) if (f[0].equals(String.valueOf(user))) b.append("<li>").append(f[1]).append(": ").append(esc(f[2])).append("</li>");
            return Raw.html("Feedback", b + "</ul>");
        });
        ROUTES.put("/newsWeb/ReadBook/newslist.html", r -> Raw.html(r.s("newstype") == null ? "推荐" : "资讯", items("news", r.s("newstype"), null)));
        ROUTES.put("/newsWeb/ReadBook/videoview.html", r -> Raw.html("视频", items("video", null, null)));
        ROUTES.put("/newsWeb/ReadBook/booklist.html", r -> Raw.html("小说", items("novel", null, null)));
        ROUTES.put("/newsWeb/ReadBook/siteserach.html", r -> Raw.html("搜索", items(null, null, r.s("keyWord") == null ? "" : r.s("keyWord"))));
        ROUTES.put("/s", r -> {
            String word = r.s("word") == null ? "" : r.s("word");
            StringBuilder b = new StringBuilder("<ul>");
            for (int i = 0; i < ARTICLES.length; i++) {
                if (ARTICLES[i][1].toLowerCase().contains(word.toLowerCase())) {
                    b.append("<li><a href=\"").append(FILES).append("/article/").append(i + 1).append(".html\">").append(esc(ARTICLES[i][1])).append("</a></li>");
                }
            }
            return Raw.html("Search: " + word, b + "</ul>" + items(null, null, word));
        });
    }

    /** The news, video or novel items of a kind and type, or whose title holds a word, as a list. */
    private static String items(String kind, String type, String word) {
        StringBuilder b = new StringBuilder("<ul>");
        for (int i = 0; i < ITEMS.size(); i++) {
            String[] it = ITEMS.get(i);
            if (kind != null && !kind.equals(it[0]) || type != null && !type.equals(it[1]) || word != null && !it[2].contains(word)) continue;
            b.append("<li><a href=\"/newsWeb/ReadBook/news.html?id=").append(i + 1).append("\">").append(esc(it[2])).append("</a></li>");
        }
        return b + "</ul>";
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Req r) {
        int limit = Math.max(1, r.i("limit", 20)), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + limit));
    }

    private static Map<String, Object> face(int id) {
        return map("id", id, "name", FACES[id - 1], "author", id % 2 == 0 ? "Studio North" : "Studio South",
                "imgUrl", FILES + "/img/dashboard/" + id + ".png", "size", 24576 + id * 2048);
    }

    private static Map<String, Object> app(int id) {
        String[] a = APPS[id - 1];
        return map("id", id, "type", Integer.parseInt(a[0]), "name", a[1], "des", a[2], "content", a[2] + ".",
                "logoUrl", FILES + "/img/app/" + id + ".png", "size", 40960 + id * 4096, "downloadNumber", 100 * id,
                "versionName", "1.0." + id, "imageUrls", Arrays.asList(FILES + "/img/app/" + id + "-1.png", FILES + "/img/app/" + id + "-2.png"));
    }

    /** Compares dotted version numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        String d = s.replaceAll("\\D.*$", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    // ---------------------------------------------------------------- files

    /** Files by path: generated images, firmware and app packages, uploads, article and news pages. */
    static Raw file(Req r) throws IOException {
        String path = r.path;
        if (UPLOADS.containsKey(path)) {
            return new Raw(200, path.endsWith(".png") ? "image/png" : "image/jpeg", UPLOADS.get(path));
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            List<double[]> line = path.matches("/img/track/\\d+\\.png") ? Sport.track(Long.parseLong(path.replaceAll("\\D", ""))) : new ArrayList<>();
            return new Raw(200, "image/png", png(path, line));
        }
        if (path.matches("/files/firmware/[\\w.]+\\.zip")) {
            return new Raw(200, "application/zip", firmware(path.substring(16, path.length() - 4)));
        }
        if (path.matches("/files/app/[\\w.-]+\\.apk")) {
            return new Raw(200, "application/vnd.android.package-archive", zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n",
                    "version.txt", path.substring(11)));
        }
        if (path.matches("/article/\\d+\\.html")) {
            int id = Integer.parseInt(path.replaceAll("\\D", ""));
            if (id < 1 || id > ARTICLES.length) return null;
            return Raw.html(ARTICLES[id - 1][1], "<img src=\"/img/article/" + id + ".png\"><p>" + esc(ARTICLES[id - 1][1]) + ".</p>");
        }
        if (path.equals("/newsWeb/ReadBook/news.html")) {
            int id = r.i("id", 0);
            if (id < 1 || id > ITEMS.size()) return null;
            return Raw.html(ITEMS.get(id - 1)[2], "<p>" + esc(ITEMS.get(id - 1)[2]) + "</p>");
        }
        return null;
    }

    /** A small square in a colour of its path; a workout's track drawn on it. */
    private static byte[] png(String seed, List<double[]> line) throws IOException {
        int size = 96, h = seed.hashCode();
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x40 + (h & 0x7f), 0x40 + (h >> 8 & 0x7f), 0x40 + (h >> 16 & 0x7f)));
        g.fillRect(0, 0, size, size);
        if (line.size() > 1) {
            double[] box = {90, 180, -90, -180};
            for (double[] p : line) {
                box[0] = Math.min(box[0], p[0]);
                box[1] = Math.min(box[1], p[1]);
                box[2] = Math.max(box[2], p[0]);
                box[3] = Math.max(box[3], p[1]);
            }
            double scale = (size - 16) / Math.max(1e-9, Math.max(box[2] - box[0], box[3] - box[1]));
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(2));
            for (int i = 1; i < line.size(); i++) {
                g.drawLine(8 + (int) ((line.get(i - 1)[1] - box[1]) * scale), size - 8 - (int) ((line.get(i - 1)[0] - box[0]) * scale),
                        8 + (int) ((line.get(i)[1] - box[1]) * scale), size - 8 - (int) ((line.get(i)[0] - box[0]) * scale));
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A DFU package: manifest, init packet and image. */
    private static byte[] firmware(String name) throws IOException {
        return zip("manifest.json", "{\"manifest\":{\"application\":{\"bin_file\":\"" + name + ".bin\",\"dat_file\":\"" + name + ".dat\"}}}",
                name + ".dat", "init " + name, name + ".bin", "image " + name);
    }

    private static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry(entries[i]));
                z.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
