/*
 * Stand-in for the app's backend server (not the real one): a plain in-process HTTP server on a
 * loopback port with in-memory state. This file holds the HTTP side: routing of /api/v1/...,
 * the {"code","error","response"} envelope, the session cookie, the game package repository
 * (/api/v1/repos/dev/) and placeholder images (/resources/...). Endpoint logic is in Backend.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.Backend.ApiError;
import stubs.server.Backend.Req;
import stubs.server.Catalogue.Game;

public final class StandInServer {

    private static final Gson GSON = new Gson();
    private static final String API = "/api/v1/", REPO = "/api/v1/repos/dev/";
    private static final String VERSION = "1.0.0";

    private record Route(String method, String[] pattern, Function<Req, Object> handler) {}

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();

    /** Binds 127.0.0.1 on a free port and starts serving on daemon threads. */
    public static StandInServer start() {
        try {
            return new StandInServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        backend = new Backend(baseUrl());
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        registerRoutes(backend);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- accessors for tests (live objects; read them, do not keep them across requests)

    public User userById(String id) {
        synchronized (backend) {
            return backend.users.get(id);
        }
    }

    public Collection<User> users() {
        synchronized (backend) {
            return List.copyOf(backend.users.values());
        }
    }

    /** Each received feedback as title to value, e.g. "User Comment" to the text. */
    public List<Map<String, String>> feedback() {
        synchronized (backend) {
            return List.copyOf(backend.feedback);
        }
    }

    // ---- routing (first match wins; "{}" matches one segment, even an empty one)

    private void route(String spec, Function<Req, Object> handler) {
        String[] parts = spec.split(" ", 2);
        routes.add(new Route(parts[0], parts[1].split("/", -1), handler));
    }

    private void registerRoutes(Backend b) {
        route("POST auth/signin", b::signIn);
        route("POST auth/signup", b::signUp);
        route("POST auth/forgot", b::forgot);
        route("POST auth/facebook", b::facebook);
        route("POST auth/google", b::google);
        route("GET auth/signout", b::signOut);
        route("POST user/createUserTemp", b::createUserTemp);
        route("GET user/me", b::meJson);
        route("PUT user/me", b::updateMe);
        route("PUT user/me/lives", b::putLives);
        route("GET user/fbFriends", b::fbFriends);
        route("POST user/feedback", b::feedback);
        route("GET user/gameReward", b::gameReward);
        route("POST user/events", b::events);
        route("GET category", b::categories);
        route("GET games", b::games);
        route("GET games/myBest", b::myBest);
        route("GET games/findByCategory/{}", b::gamesByCategory);
        route("GET games/userData/{}", b::userData);
        route("GET games/ranking/{}", b::ranking);
        route("GET games/{}", b::game);
        route("POST neuronStore/buyItem", b::buyItem);
        route("GET mission/stages", b::stages);
        route("GET mission/progress", b::progress);
        route("POST mission/bonus", b::bonus);
        route("POST mission/powerup", b::powerUp);
        route("GET duels/levels", b::levels);
        route("POST duels/games", b::startDuel);
        route("POST duels/challengeFriend", b::challengeFriend);
        route("GET duels/history", b::history);
        route("GET duels/history/{}", b::history);
        route("GET duels/pending", b::pending);
        route("POST duels/refuseDuel", b::refuse);
        route("POST payment/playStore/moneyStoreItems/{}", b::validatePurchase);
        route("GET store/packages", r -> b.packages(r, null));
        route("GET store/neuronPackages", r -> b.packages(r, "neuronPackage"));
        route("GET store/livesPackages", r -> b.packages(r, "livesPackage"));
        route("GET store/mixedPackages", r -> b.packages(r, "mixedpackage"));
        route("GET campaign", b::campaign);
        route("POST campaign/claimReward", b::claimReward);
    }

    private Route match(String method, String[] segments, List<String> params) {
        for (Route r : routes) {
            if (!r.method.equals(method) || r.pattern.length != segments.length) continue;
            List<String> found = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; ok && i < segments.length; i++) {
                if (r.pattern[i].equals("{}")) found.add(segments[i]);
                else ok = r.pattern[i].equals(segments[i]);
            }
            if (ok) {
                params.addAll(found);
                return r;
            }
        }
        return null;
    }

    // ---- envelope and JSON helpers

    /** An ordered JSON object from key, value pairs; null values are left out of the JSON. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object payload) {
        return obj("code", "OK", "error", 0, "response", payload);
    }

    static Map<String, Object> error(ApiError e) {
        return obj("code", e.code, "error", e.error, "response", List.of(obj("message", e.getMessage())));
    }

    // ---- HTTP

    private void handle(HttpExchange ex) {
        try {
            // Routed on the raw path, as a web server does: an encoded '/' stays inside its segment.
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            path = path.replaceAll("/{2,}", "/");
            if (path.startsWith("/resources/")) send(ex, 200, "image/png", png(path.hashCode()));
            else if (path.startsWith(REPO)) repository(ex, path.substring(REPO.length()));
            else if (path.startsWith(API)) api(ex, path.substring(API.length()), query);
            else sendJson(ex, 404, error(Backend.notFound(path)));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, error(new ApiError(500, 5, "UNHANDLED_EXCEPTION", String.valueOf(e))));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String rest, String query) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body;
        try {
            JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            sendJson(ex, 400, error(new ApiError(400, 5, "INVALID_JSON", "Request body is not JSON")));
            return;
        }
        Req req = new Req(queryMap(query), body, cookie(ex));
        String[] segments = rest.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        Route route = match(ex.getRequestMethod(), segments, req.params);
        int status = 200;
        Object out;
        try {
            if (route == null) throw Backend.notFound(ex.getRequestMethod() + " " + API + rest);
            synchronized (backend) {
                out = ok(route.handler.apply(req));
            }
        } catch (ApiError e) {
            status = e.status;
            out = error(e);
        }
        if (req.newCookie != null)
            ex.getResponseHeaders().add("Set-Cookie", req.newCookie.isEmpty() ? "session=; Path=/; Max-Age=0"
                    : "session=" + req.newCookie + "; Path=/; Max-Age=31536000");
        sendJson(ex, status, out);
    }

    /**
     * The session cookie value. java.net.HttpCookie treats a Max-Age cookie as RFC 2965, so it
     * may come back as {@code $Version="1", session="abc";$Path="/"}: split on ; and , and unquote.
     */
    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : header.split("[;,]")) {
                String p = part.trim();
                if (p.startsWith("session=")) {
                    String v = p.substring(8).replace("\"", "");
                    if (!v.isEmpty()) return v;
                }
            }
        return null;
    }

    private static Map<String, String> queryMap(String query) {
        Map<String, String> m = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length); // sets Content-Length
        ex.getResponseBody().write(bytes);
    }

    // ---- game package repository (com.prilara.pacman): list.json and one zip per game

    private void repository(HttpExchange ex, String file) throws IOException {
        if (file.equals("list.json")) {
            List<Object> packages = new ArrayList<>();
            Map<String, Object> sizes = new LinkedHashMap<>();
            packages.add(obj("name", "container-sdk", "role", "container-sdk", "version", List.of(3, 8, 0),
                    "dependencies", List.of()));
            for (Game g : Catalogue.GAMES) {
                packages.add(obj("name", g.pkg(), "role", "game", "version", List.of(1, 0, 0), "dependencies",
                        List.of(obj("name", "container-sdk", "minVersion", List.of(3, 0, 0), "maxVersion", List.of(3, 99, 99)))));
                sizes.put(g.pkg() + "-" + VERSION, obj("download", zip(g).length, "disk", page(g).length));
            }
            sendJson(ex, 200, obj("packages", packages, "packageSizes", sizes));
            return;
        }
        String[] p = file.split("/"); // game/<pkg>/<pkg>-1.0.0.zip
        Game g = p.length == 3 ? Catalogue.byPackage(p[1]) : null;
        if (g == null || !p[0].equals("game") || !p[2].equals(g.pkg() + "-" + VERSION + ".zip"))
            sendJson(ex, 404, error(Backend.notFound(file)));
        else send(ex, 200, "application/zip", zip(g));
    }

    /**
     * The placeholder game: it says it is ready, and its button posts one result for the start
     * parameters it was given, then exits.
     */
    private static byte[] page(Game g) {
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + g.title() + "</title></head>\n"
                + "<body style=\"font-family:sans-serif;text-align:center\"><h1>" + g.title() + "</h1>\n"
                + "<p>Placeholder game package.</p><button onclick=\"finish()\">Finish</button>\n<script>\n"
                + "var api = window.PrilaraContainerApi, lib = window.OfflineLibNative;\n"
                + "var params = JSON.parse(api.getStartParams());\n"
                + "function finish() {\n"
                + "  var event = {gameId: \"" + g.name() + "\", score: 100, endLevel: params.startingLevel || 1};\n"
                + "  if (params.duelId) event.duelId = params.duelId;\n"
                + "  if (params.mission) event.mission = {missionId: params.mission.missionId, missionLevel: params.mission.missionLevel,\n"
                + "    difficulty: params.mission.difficulty, missionComplete: true, powerups: params.mission.powerups || []};\n"
                + "  lib.httpPostText(\"user/events\", JSON.stringify({events: [event]}));\n"
                + "  api.exit();\n"
                + "}\n"
                + "api.gameReady();\n"
                + "</script></body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A zip whose entries all sit under "<pkg>-1.0.0/", as PacmanNative.unzip requires. */
    private byte[] zip(Game g) {
        return zips.computeIfAbsent(g.pkg(), k -> {
            String dir = g.pkg() + "-" + VERSION + "/";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry(dir));
                z.closeEntry();
                z.putNextEntry(new ZipEntry(dir + "index.html"));
                z.write(page(g));
                z.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ---- placeholder image: a 64x64 PNG of one colour picked from the path

    private static final int[] PALETTE = {0x4FC3F7, 0xFFB74D, 0x81C784, 0xE57373, 0xBA68C8, 0xFFF176};

    private static byte[] png(int seed) {
        int size = 64, rgb = PALETTE[Math.floorMod(seed, PALETTE.length)];
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int i = 0; i < raw.length; i++) {
            int col = i % (1 + 3 * size);
            raw[i] = col == 0 ? 0 : (byte) (rgb >> (8 * (2 - (col - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
