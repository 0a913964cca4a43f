// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The IM replacement (what the app's com.tencent.imsdk stand-in talks to): one-to-one text messages
 * between accounts, kept in memory. Every path takes a JSON object by POST and answers like /api:
 * {"code":0,"msg":"","data":..} or {"code":N,"msg":".."}.
 * <ul>
 * <li>/im/login {identifier, userSig}: the sig handed out at account.login; answers {session, seq}. A
 * second login of the same identifier ends the earlier session, whose next poll answers offline.</li>
 * <li>/im/logout {session}</li>
 * <li>/im/poll {session, after}: {offline, messages: those sent to the session's user after seq}</li>
 * <li>/im/send {session, to, text}: the sender is the session's user; answers the message</li>
 * <li>/im/conversations {session}: [{peer, unread, lastMessage}], newest first</li>
 * <li>/im/messages {session, peer}: the messages with the peer, oldest first</li>
 * <li>/im/read {session, peer}: marks the peer's messages read; answers {seq}, the last one read</li>
 * <li>/im/remove {session, peer}: takes the conversation off the list (its messages stay) until
 * the next message</li>
 * <li>/im/profiles {session, identifiers}: [{identifier, nickName, faceUrl}] from the accounts</li>
 * </ul>
 * A message is {seq, from, to, text, time}; identifiers are Backend.ENVIRONMENT + account id.
 */
public class ImRoutes implements Backend.Routes {
    /** the session is unknown or over (the app's SettingActivity takes it as "already logged out") */
    public static final int NOT_LOGGED_IN = 6013;
    public static final int SIG_INVALID = 70001;

    private final Backend backend;
    /** session -> identifier */
    private final Map<String, String> sessions = new HashMap<>();
    /** identifier -> its current session */
    private final Map<String, String> current = new HashMap<>();
    /** sessions ended by a login elsewhere, until their next poll */
    private final Set<String> kicked = new HashSet<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /** "me\npeer" -> the last seq that me has read of peer's messages */
    private final Map<String, Long> readUpTo = new HashMap<>();
    /** "me\npeer" -> the seq at which me took the conversation off the list */
    private final Map<String, Long> removedAt = new HashMap<>();
    private long seq;

    /** the sender of the server's own messages; the app files them in a System conversation */
    public static final String SYSTEM = "admin";

    public ImRoutes(Backend backend) {
        this.backend = backend;
        backend.store.sync = this::system;
    }

    /** System messages waiting for their seq (taken in run, so the store's lock never waits for this one) */
    private final java.util.Queue<JsonObject> pendingSystem = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** a System message to the account: {"action":..,"args":..}, the app's data.SyncInfoData */
    private void system(int accountId, String action, JsonObject args) {
        JsonObject text = new JsonObject();
        text.addProperty("action", action);
        text.add("args", args);
        JsonObject m = new JsonObject();
        m.addProperty("from", SYSTEM);
        m.addProperty("to", Backend.ENVIRONMENT + accountId);
        m.addProperty("text", text.toString());
        m.addProperty("time", System.currentTimeMillis());
        pendingSystem.add(m);
    }

    @Override
    public void routes(Backend b) {
        b.route("/im/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/im/".length());
        JsonObject answer = new JsonObject();
        JsonElement data = JsonNull.INSTANCE;
        try {
            String body = new String(Backend.read(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject args = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            data = run(path, args);
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            backend.store.print("im error: " + e);
            answer.addProperty("code", 500);
            answer.addProperty("msg", "服务器错误");
        }
        answer.add("data", data);
        Backend.send(ex, 200, "application/json; charset=UTF-8", backend.gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JsonElement run(String path, JsonObject args) {
        for (JsonObject m = pendingSystem.poll(); m != null; m = pendingSystem.poll()) {
            m.addProperty("seq", ++seq);
            messages.add(m);
        }
        switch (path) {
            case "login":
                return login(text(args, "identifier"), text(args, "userSig"));
            case "logout":
                return logout(text(args, "session"));
            case "poll":
                return poll(text(args, "session"), args.has("after") ? args.get("after").getAsLong() : 0);
            case "send":
                return send(user(args), text(args, "to"), text(args, "text"));
            case "conversations":
                return conversations(user(args));
            case "messages":
                return between(user(args), text(args, "peer"));
            case "read":
                return read(user(args), text(args, "peer"));
            case "remove":
                return remove(user(args), text(args, "peer"));
            case "profiles":
                user(args);
                return profiles(args.getAsJsonArray("identifiers"));
            default:
                throw new Fail(404, "未知的操作: " + path);
        }
    }

    private static String text(JsonObject args, String key) {
        return args.has(key) && !args.get(key).isJsonNull() ? args.get(key).getAsString() : null;
    }

    /** the identifier of the call's session */
    private String user(JsonObject args) {
        String session = text(args, "session");
        String identifier = session == null ? null : sessions.get(session);
        if (identifier == null) {
            throw new Fail(NOT_LOGGED_IN, "未登录");
        }
        return identifier;
    }

    private JsonElement login(String identifier, String sig) {
        if (identifier == null || !backend.checkImSig(identifier, sig)) {
            throw new Fail(SIG_INVALID, "userSig 校验失败");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, identifier);
        String earlier = current.put(identifier, session);
        if (earlier != null) {
            sessions.remove(earlier);
            kicked.add(earlier);
            backend.store.print("im: " + identifier + " logged in elsewhere, earlier session forced offline");
        }
        JsonObject r = new JsonObject();
        r.addProperty("session", session);
        r.addProperty("seq", seq);
        return r;
    }

    private JsonElement logout(String session) {
        String identifier = session == null ? null : sessions.remove(session);
        if (identifier == null) {
            throw new Fail(NOT_LOGGED_IN, "未登录");
        }
        current.remove(identifier, session);
        return JsonNull.INSTANCE;
    }

    private JsonElement poll(String session, long after) {
        JsonObject r = new JsonObject();
        if (session != null && kicked.remove(session)) {
            r.addProperty("offline", true);
            return r;
        }
        String me = session == null ? null : sessions.get(session);
        if (me == null) {
            throw new Fail(NOT_LOGGED_IN, "未登录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            if (m.get("seq").getAsLong() > after && me.equals(m.get("to").getAsString())) {
                list.add(m);
            }
        }
        r.addProperty("offline", false);
        r.add("messages", list);
        return r;
    }

    private JsonElement send(String from, String to, String text) {
        if (to == null || account(to) == null) {
            throw new Fail(1, "用户不存在");
        }
        if (text == null || text.trim().isEmpty()) {
            throw new Fail(1, "消息不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("seq", ++seq);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("text", text);
        m.addProperty("time", System.currentTimeMillis());
        messages.add(m);
        return m;
    }

    private static String pair(String me, String peer) {
        return me + "\n" + peer;
    }

    private static String peerOf(String me, JsonObject m) {
        String from = m.get("from").getAsString();
        String to = m.get("to").getAsString();
        if (me.equals(from)) {
            return to;
        }
        return me.equals(to) ? from : null;
    }

    private JsonElement conversations(String me) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (JsonObject m : messages) {
            String peer = peerOf(me, m);
            if (peer == null) {
                continue;
            }
            last.remove(peer);
            last.put(peer, m);
            if (me.equals(m.get("to").getAsString()) && m.get("seq").getAsLong() > readUpTo.getOrDefault(pair(me, peer), 0L)) {
                unread.merge(peer, 1, Integer::sum);
            }
        }
        List<String> peers = new ArrayList<>(last.keySet());
        JsonArray list = new JsonArray();
        // LinkedHashMap keeps the order of each peer's last message, so walking it backwards gives newest first
        for (int i = peers.size() - 1; i >= 0; i--) {
            String peer = peers.get(i);
            JsonObject m = last.get(peer);
            if (m.get("seq").getAsLong() <= removedAt.getOrDefault(pair(me, peer), 0L)) {
                continue;
            }
            JsonObject c = new JsonObject();
            c.addProperty("peer", peer);
            c.addProperty("unread", unread.getOrDefault(peer, 0));
            c.add("lastMessage", m);
            list.add(c);
        }
        return list;
    }

    private JsonElement between(String me, String peer) {
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            if (peer != null && peer.equals(peerOf(me, m))) {
                list.add(m);
            }
        }
        return list;
    }

    /** answers {seq}: the peer's messages up to it are read */
    private JsonElement read(String me, String peer) {
        readUpTo.put(pair(me, peer), seq);
        JsonObject r = new JsonObject();
        r.addProperty("seq", seq);
        return r;
    }

    private JsonElement remove(String me, String peer) {
        read(me, peer);
        removedAt.put(pair(me, peer), seq);
        return JsonNull.INSTANCE;
    }

    /** the account behind an identifier, or null */
    private JsonObject account(String identifier) {
        if (!identifier.startsWith(Backend.ENVIRONMENT)) {
            return null;
        }
        try {
            int id = Integer.parseInt(identifier.substring(Backend.ENVIRONMENT.length()));
            synchronized (backend) {
                return backend.store.accounts.get(id);
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonElement profiles(JsonArray identifiers) {
        JsonArray list = new JsonArray();
        if (identifiers == null) {
            return list;
        }
        for (JsonElement e : identifiers) {
            String identifier = e.getAsString();
            JsonObject a = account(identifier);
            if (a == null) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("identifier", identifier);
            String name = Store.text(a, "realName");
            p.addProperty("nickName", name.isEmpty() ? Store.text(a, "aliasName") : name);
            String head = Store.text(a, "headPic");
            p.addProperty("faceUrl", head.isEmpty() ? "" : backend.url() + "files/" + head);
            list.add(p);
        }
        return list;
    }
}
