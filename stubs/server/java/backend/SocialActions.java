// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * People and the ties between them: following (a new fan hears of it on channel 122), friend
 * requests (channel 117) and friends with their remarks, shielding and blacklisting, reports,
 * finding people (search, suggestions, which of the phone's numbers have accounts).
 * Lists are paged as the app asks: "page" is the offset of the first row, "rows" the count.
 */
public class SocialActions {
    private final Store store;
    /** whom each account shielded (their posts are kept from it) and blacklisted, newest last */
    private final Map<Integer, Set<Integer>> shields = new HashMap<>();
    private final Map<Integer, Set<Integer>> blacks = new HashMap<>();
    /** reports as filed: {accountId, type, objectId, reason, content, createDate} */
    public final List<JsonObject> reports = new ArrayList<>();

    public SocialActions(Backend backend) {
        this.store = backend.store;
        backend.register("account.follow.addOrDel", this::follow);
        backend.register("account.follow.list", this::followList);
        backend.register("account.fans.list", this::fansList);
        backend.register("account.friend.add", this::friendAdd);
        backend.register("account.friend.add.confirm", this::friendConfirm);
        backend.register("account.friend.list", this::friendList);
        backend.register("account.friend.del", this::friendDel);
        backend.register("account.friend.remark", this::friendRemark);
        backend.register("account.shield.addOrDel", c -> toggle(c, shields, "shieldAccountId", "不能屏蔽自己"));
        backend.register("account.shield.list", this::shieldList);
        backend.register("account.black.addOrDel", c -> toggle(c, blacks, "blackAccountId", "不能拉黑自己"));
        backend.register("account.report.add", this::report);
        backend.register("account.search", this::search);
        backend.register("account.friend.suggest.list", this::suggest);
        backend.register("account.mobile.check", this::mobileCheck);
    }

    /** the accounts whose posts the viewer shielded */
    public Set<Integer> shielded(int viewer) {
        return shields.getOrDefault(viewer, new LinkedHashSet<>());
    }

    /** the id argument as another existing account, not the caller's own */
    private int other(Call c, int me, String key, String selfMsg) {
        Integer id = c.integer(key);
        if (id == null) {
            throw new Fail(1, "参数错误");
        }
        store.account(id);
        if (id == me) {
            throw new Fail(1, selfMsg);
        }
        return id;
    }

    /** 0 the viewer does not follow the account, 1 follows it, 2 they follow each other */
    private int followStatus(int viewer, int id) {
        if (!store.following(viewer, id)) {
            return 0;
        }
        return store.following(id, viewer) ? 2 : 1;
    }

    /** a row of the follow, fans and friend lists (the app's data.HeadData) */
    private JsonObject head(int id, int viewer) {
        JsonObject h = store.fields(id, "realName", "headPic", "label", "sex", "partner", "isIndustryAuthority");
        h.addProperty("accountId", id);
        h.addProperty("isFollow", store.following(viewer, id) ? 1 : 0);
        h.addProperty("followStatus", followStatus(viewer, id));
        return h;
    }

    private Object follow(Call c) {
        int me = c.accountId();
        int id = other(c, me, "followId", "不能关注自己");
        if (Store.toggle(store.set(store.follows, me), id)) {
            store.notify(id, 122, head(me, id));
        }
        JsonObject r = new JsonObject();
        r.addProperty("followId", id);
        r.addProperty("followStatus", followStatus(me, id));
        return r;
    }

    private Object followList(Call c) {
        int viewer = c.accountId();
        int id = c.integer("accountId", viewer);
        store.account(id);
        JsonArray list = new JsonArray();
        for (int f : c.page(Store.newestFirst(store.set(store.follows, id)))) {
            JsonObject h = head(f, viewer);
            h.addProperty("followId", f);
            list.add(h);
        }
        return list;
    }

    private Object fansList(Call c) {
        int viewer = c.accountId();
        int id = c.integer("accountId", viewer);
        store.account(id);
        List<Integer> fans = store.fans(id);
        // the newest accounts first
        fans.sort((x, y) -> y - x);
        JsonArray list = new JsonArray();
        for (int f : c.page(fans)) {
            list.add(head(f, viewer));
        }
        return list;
    }

    private Object friendAdd(Call c) {
        int me = c.accountId();
        int id = other(c, me, "friendId", "不能加自己为好友");
        if (store.friends(me, id)) {
            throw new Fail(1, "你们已经是好友了");
        }
        JsonObject target = store.account(id);
        if (target.has("beFriend") && !target.get("beFriend").isJsonNull() && target.get("beFriend").getAsInt() == 1) {
            throw new Fail(1, "该用户不允许加好友");
        }
        if (blacks.getOrDefault(id, new LinkedHashSet<>()).contains(me)) {
            throw new Fail(1, "对方拒绝了你的好友申请");
        }
        if (store.friendRequests.getOrDefault(me + ":" + id, 0) == 1) {
            throw new Fail(1, "已申请，请等待对方处理");
        }
        store.friendRequests.put(me + ":" + id, 1);
        store.notify(id, 117, handNotice(me, id, 1));
        return null;
    }

    /** a friend notice about account from, for account to (the app's data.NoticeHandData) */
    private JsonObject handNotice(int from, int to, int status) {
        JsonObject n = store.fields(from, "headPic", "realName", "label");
        n.addProperty("accountId", from);
        n.addProperty("status", status);
        n.add("userInfo", store.userInfo(from, to));
        return n;
    }

    /** status 2 accepts the pending request of friendId, 3 refuses it (and tells the asker) */
    private Object friendConfirm(Call c) {
        int me = c.accountId();
        int id = other(c, me, "friendId", "参数错误");
        int status = c.integer("status", 0);
        if (status != 2 && status != 3) {
            throw new Fail(1, "参数错误");
        }
        String key = id + ":" + me;
        if (store.friendRequests.getOrDefault(key, 0) != 1) {
            throw new Fail(1, "该申请已处理");
        }
        for (JsonObject n : store.notices.getOrDefault(me, new HashMap<>()).getOrDefault(117, new ArrayList<>())) {
            if (n.get("accountId").getAsInt() == id && n.get("status").getAsInt() == 1) {
                n.addProperty("status", status);
            }
        }
        if (status == 2) {
            store.friendRequests.remove(key);
            store.friendRequests.remove(me + ":" + id);
            store.set(store.friends, me).add(id);
            store.set(store.friends, id).add(me);
        } else {
            store.friendRequests.put(key, 3);
            store.notify(id, 117, handNotice(me, id, 4));
        }
        return null;
    }

    private Object friendList(Call c) {
        int me = c.accountId();
        JsonArray list = new JsonArray();
        for (int f : c.page(Store.newestFirst(store.set(store.friends, me)))) {
            JsonObject h = head(f, me);
            h.addProperty("friendId", f);
            h.addProperty("remark", store.remarks.get(me + ":" + f));
            list.add(h);
        }
        return list;
    }

    private int friend(Call c, int me) {
        int id = other(c, me, "friendId", "参数错误");
        if (!store.friends(me, id)) {
            throw new Fail(1, "对方不是你的好友");
        }
        return id;
    }

    private Object friendDel(Call c) {
        int me = c.accountId();
        int id = friend(c, me);
        store.set(store.friends, me).remove(id);
        store.set(store.friends, id).remove(me);
        store.remarks.remove(me + ":" + id);
        store.remarks.remove(id + ":" + me);
        return null;
    }

    private Object friendRemark(Call c) {
        int me = c.accountId();
        int id = friend(c, me);
        store.remarks.put(me + ":" + id, c.required("remark", "备注不能为空").trim());
        return null;
    }

    /** adds the account to the caller's list, or takes it off when it is there */
    private Object toggle(Call c, Map<Integer, Set<Integer>> relation, String key, String selfMsg) {
        int me = c.accountId();
        int id = other(c, me, key, selfMsg);
        Store.toggle(store.set(relation, me), id);
        return null;
    }

    private Object shieldList(Call c) {
        JsonArray list = new JsonArray();
        for (int id : c.page(Store.newestFirst(shielded(c.accountId())))) {
            JsonObject s = store.fields(id, "headPic", "realName", "label");
            s.addProperty("accountId", id);
            list.add(s);
        }
        return list;
    }

    /** type as the app's utils.ReportType (1 user ... 8 knowledge reply); one report per object */
    private Object report(Call c) {
        int me = c.accountId();
        int type = c.integer("type", 0);
        Integer objectId = c.integer("objectId");
        if (type < 1 || type > 8 || objectId == null) {
            throw new Fail(1, "参数错误");
        }
        if (type == 1) {
            other(c, me, "objectId", "自己不能举报自己");
        }
        String reason = c.required("reason", "请选择举报原因");
        for (JsonObject r : reports) {
            if (r.get("accountId").getAsInt() == me && r.get("type").getAsInt() == type && r.get("objectId").getAsInt() == objectId) {
                throw new Fail(1, "你已经举报过了");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("accountId", me);
        r.addProperty("type", type);
        r.addProperty("objectId", objectId);
        r.addProperty("reason", reason);
        r.addProperty("content", c.str("content"));
        r.addProperty("createDate", Store.now());
        reports.add(r);
        store.print("report by " + me + ": type " + type + " object " + objectId + " (" + reason + ")");
        return null;
    }

    /** an account as the search and suggestion lists show it (the app's data.AccountData) */
    private JsonObject accountData(int id) {
        JsonObject d = store.fields(id, "headPic", "realName", "label", "sex", "partner", "isIndustryAuthority");
        d.addProperty("id", id);
        return d;
    }

    /** others whose name holds the key, or whose mobile is the key */
    private Object search(Call c) {
        int me = c.accountId();
        String key = c.required("searchKey", "搜索内容不能为空").trim();
        JsonArray list = new JsonArray();
        for (JsonObject a : store.accounts.values()) {
            int id = a.get("id").getAsInt();
            if (id != me && (Store.text(a, "realName").contains(key) || Store.text(a, "mobile").equals(key))) {
                list.add(accountData(id));
            }
        }
        return list;
    }

    /**
     * others with a complete profile who are not yet friends and let themselves be added, those
     * sharing most friends with the caller first, then the newest
     */
    private Object suggest(Call c) {
        int me = c.accountId();
        Set<Integer> mine = store.set(store.friends, me);
        List<Integer> ids = new ArrayList<>();
        for (JsonObject a : store.accounts.values()) {
            int id = a.get("id").getAsInt();
            if (id != me && !mine.contains(id) && !Store.text(a, "beFriend").equals("1") && Store.text(a, "isPerfectData").equals("true")) {
                ids.add(0, id);
            }
        }
        Map<Integer, Integer> common = new HashMap<>();
        for (int id : ids) {
            Set<Integer> theirs = new LinkedHashSet<>(store.set(store.friends, id));
            theirs.retainAll(mine);
            common.put(id, theirs.size());
        }
        ids.sort((x, y) -> common.get(y) - common.get(x));
        JsonArray list = new JsonArray();
        for (int id : c.page(ids)) {
            list.add(accountData(id));
        }
        return list;
    }

    /**
     * mobiles: numbers separated by commas; those with an account come back in joins ({mobile}),
     * the others in unjoins; what is not a mobile number is left out
     */
    private Object mobileCheck(Call c) {
        c.accountId();
        String mobiles = c.required("mobiles", "没有联系人");
        JsonArray joins = new JsonArray();
        JsonArray unjoins = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (String m : mobiles.split(",")) {
            m = m.trim();
            if (!m.matches("1\\d{10}") || !seen.add(m)) {
                continue;
            }
            if (store.accountIdByMobile(m) != null) {
                JsonObject j = new JsonObject();
                j.addProperty("mobile", m);
                joins.add(j);
            } else {
                unjoins.add(m);
            }
        }
        JsonObject r = new JsonObject();
        r.add("joins", joins);
        r.add("unjoins", unjoins);
        return r;
    }
}
