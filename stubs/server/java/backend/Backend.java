// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * The backend replacement: a plain HTTP server on this machine that runs the app's actions on its own
 * in-memory store. POST /api takes the app's Batch ({"token":..,"commands":[{"action":..,"args":{..}}]})
 * and answers {"code":0,"msg":..,"data":..}, or the first failing command's code and message.
 * POST /upload?name=x stores a file, GET /files/x serves it back. What only the operator makes
 * (app version, carousel notices, e-commerce videos, system notices) comes from seed.json.
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=backend.Backend -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
public class Backend {
    public static final String ENVIRONMENT = "dn_";

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final Store store = new Store();
    public final JsonObject seed;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<Class<?>, Object> groups = new HashMap<>();
    private final Map<String, String> imSigs = new HashMap<>();
    public final Path files;
    private HttpServer http;

    public Backend() {
        try {
            files = Files.createTempDirectory("backend-files");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seed = readSeed();
        group(new AccountActions(this));
        group(new ProfileActions(this));
        group(new QuestActions(this));
        group(new AnswerActions(this));
        group(new PartnerActions(this));
        group(new AdvertActions(this));
        group(new ImRoutes(this));
        group(new MeActions(this));
        group(new RecruitActions(this));
        group(new SocialActions(this));
        group(new NoticeActions(this));
        group(new VideoActions(this));
        group(new TrialActions(this));
        group(new KnowledgeActions(this));
    }

    /** keeps an action group so that other groups can reach it with group(Class) */
    private void group(Object g) {
        groups.put(g.getClass(), g);
    }

    @SuppressWarnings("unchecked")
    public <T> T group(Class<T> cls) {
        return (T) groups.get(cls);
    }

    public void register(String action, Action a) {
        actions.put(action, a);
    }

    /** adds a path of its own beside /api, /upload and /files (the IM replacement's) */
    public void route(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** the user sig the IM replacement accepts for the identifier */
    public synchronized String imSig(String identifier) {
        return imSigs.computeIfAbsent(identifier, k -> UUID.randomUUID().toString());
    }

    public synchronized boolean checkImSig(String identifier, String sig) {
        return sig != null && sig.equals(imSigs.get(identifier));
    }

    private static JsonObject readSeed() {
        InputStream in = Backend.class.getResourceAsStream("/seed.json");
        if (in == null) {
            return new JsonObject();
        }
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** starts on the port (0 = any free one) and returns the port */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/api", this::api);
        http.createContext("/upload", this::upload);
        http.createContext("/files/", this::file);
        for (Object g : groups.values()) {
            if (g instanceof Routes) {
                ((Routes) g).routes(this);
            }
        }
        http.start();
        store.print("listening on " + url());
        return http.getAddress().getPort();
    }

    /** the address the app's server_url setting takes, ending in a slash */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** a group with paths of its own */
    public interface Routes {
        void routes(Backend backend);
    }

    /** runs one batch; used by /api */
    public synchronized JsonObject run(String body) {
        JsonObject answer = new JsonObject();
        JsonElement data = JsonNull.INSTANCE;
        try {
            JsonObject batch = new JsonParser().parse(body).getAsJsonObject();
            String token = batch.has("token") && !batch.get("token").isJsonNull() ? batch.get("token").getAsString() : null;
            JsonArray commands = batch.getAsJsonArray("commands");
            for (JsonElement e : commands) {
                JsonObject cmd = e.getAsJsonObject();
                String name = cmd.get("action").getAsString();
                Action action = actions.get(name);
                if (action == null) {
                    throw new Fail(404, "未知的操作: " + name);
                }
                Object result = action.run(new Call(this, token, cmd.getAsJsonObject("args")));
                data = result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result);
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            store.print("error: " + e);
            answer.addProperty("code", 500);
            answer.addProperty("msg", "服务器错误");
        }
        answer.add("data", data);
        return answer;
    }

    private void api(HttpExchange ex) throws IOException {
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(run(body)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * POST /upload?name=x[&signature=s]: stores the body under the given name (made safe; a new one
     * when missing or taken) and answers {"name":..,"url":..}. A signature is kept with the file.
     */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String name = q.getOrDefault("name", "").replaceAll("[^\\w.-]", "");
        if (name.isEmpty() || name.startsWith(".") || Files.exists(files.resolve(name))) {
            name = UUID.randomUUID().toString().replace("-", "") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        }
        Files.write(files.resolve(name), read(ex.getRequestBody()));
        if (q.containsKey("signature")) {
            uploadSignatures.put(name, q.get("signature"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.addProperty("url", url() + "files/" + name);
        store.print("stored upload " + name);
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    /** the signature an upload was sent with, by stored name */
    public final Map<String, String> uploadSignatures = new java.util.concurrent.ConcurrentHashMap<>();

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(java.net.URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path p = files.resolve(name).normalize();
        if (!p.startsWith(files) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(p);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(p));
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
        new Backend().start(port);
    }
}
