// Stand-in for the app's REST API server (for runs and tests on this machine): serves the nine AppApi endpoints from api-data.json, plus placeholder PNGs.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Stub API server. Data file: {"apps":[...],"news":[...],"keywords":[...]}; each app carries
 * packageName, name, developer, kind ("app"/"game"), category, score, iconUrl, optional bannerUrl,
 * version, updateTime, size, source, screenshots, description, whatsNew. Image paths in the file
 * ("img/...png") are made absolute against the request's Host header.
 */
public final class ApiServer {

    static final int PAGE_SIZE = 20;
    static final int MAX_SUGGESTIONS = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern IMAGE_NAME = Pattern.compile("[A-Za-z0-9._-]{1,200}");

    private final List<JsonObject> apps = new ArrayList<>();
    private final Map<String, JsonObject> appsByPackage = new HashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final List<String> keywords = new ArrayList<>();
    private final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();

    private ApiServer(Path dataFile) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : array(root, "apps")) {
            JsonObject app = e.getAsJsonObject();
            apps.add(app);
            appsByPackage.put(str(app, "packageName"), app);
        }
        for (JsonElement e : array(root, "news")) news.add(e.getAsJsonObject());
        for (JsonElement e : array(root, "keywords")) keywords.add(e.getAsString());
    }

    /** Starts the server on 127.0.0.1:port serving dataFile; its threads are daemons. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        ApiServer api = new ApiServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-worker");
            t.setDaemon(true);
            return t;
        }));
        // HttpServer's dispatcher thread inherits the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start, "stub-api-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        return server;
    }

    /** Args: [port (default 8090)] [data file (default stubs/apiserver/api-data.json)]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/apiserver/api-data.json");
        HttpServer server = start(port, data);
        System.out.println("stub API server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                sendJson(ex, 405, envelope(false, "Method not allowed: " + method, false, JsonNull.INSTANCE));
                return;
            }
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                if (IMAGE_NAME.matcher(name).matches()) {
                    send(ex, 200, "image/png", imageCache.computeIfAbsent(name, ApiServer::placeholderPng));
                    return;
                }
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + host(ex) + "/";
            JsonObject body = route(path, q, base);
            if (body == null) {
                sendJson(ex, 404, envelope(false, "Not found: " + path, false, JsonNull.INSTANCE));
            } else {
                sendJson(ex, 200, body);
            }
        } catch (Throwable t) {
            System.err.println("stub API server: error for " + ex.getRequestURI());
            t.printStackTrace();
            try {
                sendJson(ex, 500, envelope(false, "Server error: " + t, false, JsonNull.INSTANCE));
            } catch (Throwable ignored) {
                // response already started or connection gone
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON answer for an API path, or null when the path is unknown. */
    private JsonObject route(String path, Map<String, String> q, String base) {
        int page = page(q.get("page"));
        String key = q.getOrDefault("key", "").trim();
        String pkg = q.getOrDefault("package_name", "").trim();
        switch (path) {
            case "/app/recommend": {
                List<JsonObject> withBanner = filter(a -> a.has("bannerUrl"));
                return paged(withBanner, page, a -> {
                    JsonObject item = new JsonObject();
                    item.add("appInfo", appInfo(a, base));
                    item.addProperty("type", str(a, "category"));
                    return item;
                });
            }
            case "/custom/news":
                return paged(news, page, n -> {
                    JsonObject item = n.deepCopy();
                    item.addProperty("coverUrl", abs(base, str(n, "coverUrl")));
                    return item;
                });
            case "/category/apps": {
                String id = q.getOrDefault("category_id", "").trim();
                String kind = "app-24h".equals(id) ? "app" : "game-24h".equals(id) ? "game" : null;
                List<JsonObject> list = kind == null ? List.of() : filter(a -> kind.equals(str(a, "kind")));
                return paged(list, page, a -> appInfo(a, base));
            }
            case "/search/apps": {
                String k = key.toLowerCase(Locale.ROOT);
                List<JsonObject> list = k.isEmpty() ? List.of() : filter(a ->
                        lower(a, "name").contains(k) || lower(a, "developer").contains(k) || lower(a, "category").contains(k));
                return paged(list, page, a -> appInfo(a, base));
            }
            case "/search/suggestion": {
                String k = key.toLowerCase(Locale.ROOT);
                JsonArray out = new JsonArray();
                if (!k.isEmpty()) {
                    Set<String> seen = new LinkedHashSet<>();
                    List<String> candidates = new ArrayList<>();
                    for (JsonObject a : apps) candidates.add(str(a, "name"));
                    candidates.addAll(keywords);
                    for (String c : candidates) {
                        if (seen.size() >= MAX_SUGGESTIONS) break;
                        if (c.toLowerCase(Locale.ROOT).startsWith(k) && seen.add(c.toLowerCase(Locale.ROOT))) {
                            JsonObject s = new JsonObject();
                            s.addProperty("keyword", c);
                            out.add(s);
                        }
                    }
                }
                return envelope(true, "", false, out);
            }
            case "/search/top_keyword":
                return envelope(true, "", false, GSON.toJsonTree(keywords));
            case "/app/detail": {
                JsonObject a = appsByPackage.get(pkg);
                if (a == null) return envelope(false, "App not found: " + pkg, false, JsonNull.INSTANCE);
                JsonObject d = new JsonObject();
                d.addProperty("description", str(a, "description"));
                if (a.has("whatsNew") && !a.get("whatsNew").isJsonNull()) d.addProperty("whatsNew", str(a, "whatsNew"));
                d.addProperty("version", str(a, "version"));
                d.addProperty("updateTime", str(a, "updateTime"));
                JsonArray shots = new JsonArray();
                for (JsonElement s : array(a, "screenshots")) shots.add(abs(base, s.getAsString()));
                d.add("screenshots", shots);
                JsonObject apk = new JsonObject();
                apk.addProperty("size", a.get("size").getAsLong());
                d.add("apkInfo", apk);
                d.add("source", a.get("source").deepCopy());
                return envelope(true, "", false, d);
            }
            case "/app/similar_detail": {
                JsonObject self = appsByPackage.get(pkg);
                List<JsonObject> list = self == null ? List.of() : filter(a ->
                        a != self && str(a, "category").equals(str(self, "category")));
                return paged(list, page, a -> appInfo(a, base));
            }
            case "/app/dev_detail": {
                String dev = q.getOrDefault("developer", "").trim();
                JsonObject self = appsByPackage.get(pkg);
                if (dev.isEmpty() && self != null) dev = str(self, "developer");
                String developer = dev;
                List<JsonObject> list = developer.isEmpty() ? List.of() : filter(a ->
                        !str(a, "packageName").equals(pkg) && str(a, "developer").equals(developer));
                return paged(list, page, a -> appInfo(a, base));
            }
            default:
                return null;
        }
    }

    private JsonObject appInfo(JsonObject a, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(a, "name"));
        o.addProperty("packageName", str(a, "packageName"));
        o.addProperty("developer", str(a, "developer"));
        o.addProperty("iconUrl", abs(base, str(a, "iconUrl")));
        o.addProperty("score", a.has("score") ? a.get("score").getAsFloat() : 0f);
        if (a.has("bannerUrl")) {
            JsonObject image = new JsonObject();
            image.addProperty("url", abs(base, str(a, "bannerUrl")));
            JsonObject banner = new JsonObject();
            banner.add("image", image);
            o.add("banner", banner);
        }
        o.addProperty("category", str(a, "category"));
        o.addProperty("kind", str(a, "kind"));
        return o;
    }

    private static JsonObject paged(List<JsonObject> all, int page, java.util.function.Function<JsonObject, JsonObject> map) {
        long fromL = (long) (page - 1) * PAGE_SIZE;
        int from = (int) Math.min(fromL, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        JsonArray out = new JsonArray();
        for (JsonObject o : all.subList(from, to)) out.add(map.apply(o));
        return envelope(true, "", to < all.size(), out);
    }

    private static JsonObject envelope(boolean success, String message, boolean hasMore, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.addProperty("hasMore", hasMore);
        o.add("data", data);
        return o;
    }

    private List<JsonObject> filter(Predicate<JsonObject> p) {
        return apps.stream().filter(p).collect(Collectors.toList());
    }

    // ---- images ----

    private static byte[] placeholderPng(String name) {
        int w, h;
        if (name.startsWith("icon")) { w = 96; h = 96; }
        else if (name.startsWith("banner")) { w = 710; h = 360; }
        else if (name.startsWith("shot")) { w = 360; h = 640; }
        else if (name.startsWith("cover")) { w = 320; h = 180; }
        else { w = 128; h = 128; }
        int hash = name.hashCode();
        Color c = Color.getHSBColor((hash & 0xffff) / 65536f, 0.35f + ((hash >>> 16) & 0xff) / 255f * 0.3f, 0.8f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = c.getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isBlank()) h = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return h.trim();
    }

    private static String abs(String base, String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            q.putIfAbsent(k, v);
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int page(String s) {
        try {
            return Math.max(1, Integer.parseInt(s == null ? "1" : s.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String lower(JsonObject o, String name) {
        return str(o, name).toLowerCase(Locale.ROOT);
    }
}
