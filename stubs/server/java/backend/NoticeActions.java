// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notifications tab: the channels an account has notices on (chat.notify.list, the app's
 * data.ChatNotifyData), reading one (chat.notify.read), and each channel's notices, newest first,
 * as the other groups filed them with Store.notify. The operator's system notices (seed.json
 * "systemNotices") are on channel 114 for everyone, unread until the account first reads it.
 */
public class NoticeActions {
    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(114, "店纽助手");
        NAMES.put(115, "招聘推荐");
        NAMES.put(117, "好友通知");
        NAMES.put(118, "面试通知");
        NAMES.put(119, "问答通知");
        NAMES.put(120, "动态通知");
        NAMES.put(121, "知识通知");
        NAMES.put(122, "新的粉丝");
    }

    private final Backend backend;
    private final Store store;
    /** the accounts that have read channel 114 at least once (and so the seed's notices) */
    private final Set<Integer> systemRead = new HashSet<>();

    public NoticeActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("chat.notify.list", this::list);
        backend.register("chat.notify.read", this::read);
        backend.register("notice.system.list", c -> channel(c, 114));
        backend.register("notice.recruit.list", c -> channel(c, 115));
        backend.register("notice.handler.list", c -> channel(c, 117));
        backend.register("notice.job.list", c -> channel(c, 118));
        backend.register("notice.quest.list", c -> channel(c, c.integer("type", 1) == 2 ? 120 : 119));
        backend.register("notice.knowledge.list", c -> channel(c, 121));
    }

    private JsonArray seed() {
        JsonElement e = backend.seed.get("systemNotices");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** the account's notices on the channel, newest first */
    private List<JsonObject> notices(int accountId, int channel) {
        List<JsonObject> list = new ArrayList<>();
        if (channel == 114) {
            for (JsonElement e : seed()) {
                list.add(e.getAsJsonObject());
            }
        }
        list.addAll(store.notices.getOrDefault(accountId, new HashMap<>()).getOrDefault(channel, new ArrayList<>()));
        return Store.newestFirst(list);
    }

    private Object channel(Call c, int channel) {
        return c.page(notices(c.accountId(), channel));
    }

    private int unread(int accountId, int channel) {
        int n = store.unread.getOrDefault(accountId, new HashMap<>()).getOrDefault(channel, 0);
        return channel == 114 && !systemRead.contains(accountId) ? n + seed().size() : n;
    }

    /** the channels with notices, the one with the latest notice first */
    private Object list(Call c) {
        int me = c.accountId();
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, String> ch : NAMES.entrySet()) {
            List<JsonObject> notices = notices(me, ch.getKey());
            if (notices.isEmpty()) {
                continue;
            }
            JsonObject last = notices.get(0);
            JsonObject row = new JsonObject();
            row.addProperty("id", ch.getKey());
            row.addProperty("name", ch.getValue());
            row.addProperty("iconUrl", "");
            row.addProperty("lastContent", summary(ch.getKey(), last));
            row.addProperty("lastUpdateDate", Store.text(last, "createDate"));
            row.addProperty("unReadCount", unread(me, ch.getKey()));
            rows.add(row);
        }
        rows.sort((x, y) -> Store.text(y, "lastUpdateDate").compareTo(Store.text(x, "lastUpdateDate")));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    /** the line the channel row shows for its latest notice */
    private static String summary(int channel, JsonObject n) {
        switch (channel) {
            case 115:
                return "为你推荐职位：" + Store.text(n, "post");
            case 117:
                return Store.text(n, "realName") + (n.has("status") && n.get("status").getAsInt() == 4 ? " 拒绝了你的好友申请" : " 请求添加你为好友");
            case 118:
                return Store.text(n, "realName") + " 邀请你面试：" + Store.text(n, "post");
            case 119:
            case 120:
                return Store.text(n, "sendRealName") + "：" + Store.text(n, "content");
            case 121:
                return Store.text(n, "subject").isEmpty() ? Store.text(n, "content") : Store.text(n, "subject");
            case 122:
                return Store.text(n, "realName") + " 关注了你";
            default:
                return Store.text(n, "content");
        }
    }

    /** id: the channel whose notices the account has now seen */
    private Object read(Call c) {
        int me = c.accountId();
        int channel = c.integer("id", 0);
        if (!NAMES.containsKey(channel)) {
            throw new Fail(1, "参数错误");
        }
        store.unread.computeIfAbsent(me, k -> new HashMap<>()).put(channel, 0);
        if (channel == 114) {
            systemRead.add(me);
        }
        return null;
    }
}
