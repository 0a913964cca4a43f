// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend replacement's store, in memory: what the actions share (accounts, sessions, SMS codes).
 * Each action group keeps its own records in its own class.
 */
public class Store {
    public static final int TOKEN_INVALID = 1001;
    public static final int PASSWORD_ERROR = 1002;

    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Random random = new Random();

    /** accounts by id; the keys are those of the app's data.AccountInfo */
    public final Map<Integer, JsonObject> accounts = new LinkedHashMap<>();
    public final Map<String, Integer> accountsByMobile = new HashMap<>();
    /** MD5 of each account's password, as the app sends it */
    public final Map<Integer, String> passwords = new HashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** the last SMS code sent to each mobile, per purpose ("register", "login", "forget") */
    public final Map<String, String> smsCodes = new HashMap<>();

    /** who each account follows, and its friends (both directions are stored) */
    public final Map<Integer, java.util.Set<Integer>> follows = new HashMap<>();
    public final Map<Integer, java.util.Set<Integer>> friends = new HashMap<>();
    /** where a friend request from one account to another stands: key "from:to" (1 pending, 3 refused) */
    public final Map<String, Integer> friendRequests = new HashMap<>();
    /** the remark an account gave a friend: key "accountId:friendId" */
    public final Map<String, String> remarks = new HashMap<>();
    /** each account's points history, newest last ({content, createDate, score}) */
    public final Map<Integer, List<JsonObject>> scoreHistory = new HashMap<>();
    /** each account's notices per channel (114-122), newest last, and the unread count per channel */
    public final Map<Integer, Map<Integer, List<JsonObject>>> notices = new HashMap<>();
    public final Map<Integer, Map<Integer, Integer>> unread = new HashMap<>();

    /** tells an account's app that its points or standing changed (the IM replacement delivers it) */
    public interface Sync {
        void send(int accountId, String action, JsonObject args);
    }

    public Sync sync = (accountId, action, args) -> { };

    public int nextId() {
        return ids.incrementAndGet();
    }

    public JsonObject account(int id) {
        JsonObject a = accounts.get(id);
        if (a == null) {
            throw new Fail(1, "用户不存在");
        }
        return a;
    }

    public java.util.Set<Integer> set(Map<Integer, java.util.Set<Integer>> relation, int accountId) {
        return relation.computeIfAbsent(accountId, k -> new java.util.LinkedHashSet<>());
    }

    public boolean following(int accountId, int other) {
        return set(follows, accountId).contains(other);
    }

    public boolean friends(int accountId, int other) {
        return set(friends, accountId).contains(other);
    }

    /** the accounts that follow the account */
    public List<Integer> fans(int accountId) {
        List<Integer> fans = new ArrayList<>();
        for (Map.Entry<Integer, java.util.Set<Integer>> e : follows.entrySet()) {
            if (e.getValue().contains(accountId)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    /** adds the item, or takes it out when it is there; true when it was added */
    public static <T> boolean toggle(java.util.Set<T> set, T item) {
        return !set.remove(item) && set.add(item);
    }

    /** what is kept oldest first, newest first */
    public static <T> List<T> newestFirst(Collection<T> oldestFirst) {
        List<T> list = new ArrayList<>(oldestFirst);
        Collections.reverse(list);
        return list;
    }

    /** the value as text, "" when it is missing or null */
    public static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** a new object with the account's values under the keys (null where it has none) */
    public JsonObject fields(int accountId, String... keys) {
        JsonObject a = account(accountId);
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, a.get(k));
        }
        return o;
    }

    /** the user part that posts, answers and lists carry (the app's data.AnswerUserInfo), as seen by viewer */
    public JsonObject userInfo(int accountId, int viewer) {
        JsonObject u = fields(accountId, "realName", "mobile", "headPic", "label", "score", "partner", "sex", "isIndustryAuthority");
        u.addProperty("accountId", accountId);
        u.addProperty("isFollow", following(viewer, accountId) ? 1 : 0);
        return u;
    }

    /** adds (or with a negative delta takes) points and writes the history line */
    public void addScore(int accountId, int delta, String content) {
        JsonObject a = account(accountId);
        a.addProperty("score", a.get("score").getAsInt() + delta);
        JsonObject h = new JsonObject();
        h.addProperty("content", content);
        h.addProperty("createDate", now());
        h.addProperty("score", delta);
        scoreHistory.computeIfAbsent(accountId, k -> new ArrayList<>()).add(h);
        JsonObject args = new JsonObject();
        args.add("syncScore", a.get("score"));
        sync.send(accountId, "updateScore", args);
    }

    /** takes points for something, failing with 110 when the account has too few */
    public void spendScore(int accountId, int amount, String content) {
        if (account(accountId).get("score").getAsInt() < amount) {
            throw new Fail(110, "积分不足");
        }
        addScore(accountId, -amount, content);
    }

    /** files a notice for the account on a channel (114 system ... 122 fans) and counts it unread */
    public void notify(int accountId, int channel, JsonObject notice) {
        if (!notice.has("createDate")) {
            notice.addProperty("createDate", now());
        }
        notices.computeIfAbsent(accountId, k -> new HashMap<>()).computeIfAbsent(channel, k -> new ArrayList<>()).add(notice);
        unread.computeIfAbsent(accountId, k -> new HashMap<>()).merge(channel, 1, Integer::sum);
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public Integer accountIdByMobile(String mobile) {
        return accountsByMobile.get(mobile);
    }

    public String newToken(int accountId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, accountId);
        return token;
    }

    /** makes a 6-digit code for the mobile and prints it to the log (the phone is not here) */
    public String sendSms(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + mobile, code);
        print("SMS to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** checks and uses up the code last sent to the mobile for the purpose */
    public void checkSms(String purpose, String mobile, String code) {
        String sent = smsCodes.get(purpose + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Fail(2, "验证码错误");
        }
        smsCodes.remove(purpose + ":" + mobile);
    }

    public synchronized void print(String line) {
        System.out.println("[backend] " + line);
    }
}
