// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Posts ("quests"): Q&A (type 1), 动态 (type 2, short videos among them with a videoUrl) and 疯语
 * (type 100, anonymous). Publishing, the home feeds (account.quest.list.v1), the searched and
 * per-account lists (account.quest.list), a post's detail, likes, "not interested" (tread),
 * collecting, deleting, the video feed and the carousel notices. Reports (account.report.add) are
 * SocialActions'. Answers live in
 * AnswerActions.
 */
public class QuestActions {
    /** the code a deleted post answers with (the app's ErrorCode.QA_ALEARY_DEL) */
    public static final int QA_ALEARY_DEL = 4000;
    public static final int TYPE_QA = 1;
    public static final int TYPE_DYNAMIC = 2;
    public static final int TYPE_FY = 100;
    /** the feeds' page size (account.quest.list.v1 sends no count) */
    static final int FEED_PAGE = 10;

    private final Backend backend;
    private final Store store;
    private final Random random = new Random();

    /** stored posts by id (keys below), and the ids of deleted ones */
    public final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    public final Set<Integer> deleted = new LinkedHashSet<>();
    /** who liked each post */
    private final Map<Integer, Set<Integer>> goods = new HashMap<>();
    /** the posts each account collected, oldest first */
    private final Map<Integer, Set<Integer>> collects = new HashMap<>();
    /** the posts each account marked "not interested" (hidden from its lists) */
    private final Map<Integer, Set<Integer>> treads = new HashMap<>();

    public QuestActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("account.quest.add", this::add);
        backend.register("account.quest.list.v1", this::feed);
        backend.register("account.quest.list", this::list);
        backend.register("account.quest.detail", this::detail);
        backend.register("account.quest.del", this::del);
        backend.register("account.quest.good.addOrDel", this::good);
        backend.register("account.quest.tread", this::tread);
        backend.register("account.quest.video.list", this::videoList);
        backend.register("account.collect.addOrDel", this::collect);
        backend.register("carousel.notify.list", this::carousel);
    }

    private AnswerActions answers() {
        return backend.group(AnswerActions.class);
    }

    // ---- what other groups call ----

    /** the stored post, or null when there is none (never was, or deleted) */
    public JsonObject post(int id) {
        return posts.get(id);
    }

    /** the stored post; fails with QA_ALEARY_DEL when it was deleted and with 1 when there never was one */
    public JsonObject requirePost(int id) {
        JsonObject p = posts.get(id);
        if (p == null) {
            if (deleted.contains(id)) {
                throw new Fail(QA_ALEARY_DEL, "该内容已被删除");
            }
            throw new Fail(1, "内容不存在");
        }
        return p;
    }

    /** the account's posts (of the type, or all when type is null), newest first */
    public List<JsonObject> postsBy(int accountId, Integer type) {
        return select(p -> num(p, "accountId") == accountId && (type == null || num(p, "type") == type));
    }

    public int goodCount(int questId) {
        return goods.getOrDefault(questId, Set.of()).size();
    }

    public boolean isGood(int questId, int viewer) {
        return goods.getOrDefault(questId, Set.of()).contains(viewer);
    }

    public boolean collected(int viewer, int questId) {
        return collects.getOrDefault(viewer, Set.of()).contains(questId);
    }

    /** the post as the viewer gets it: the keys of the app's data.QaResponse */
    public JsonObject view(JsonObject p, int viewer) {
        int id = num(p, "id");
        int owner = num(p, "accountId");
        boolean anonymous = num(p, "anonymous") == 1;
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "type", "content", "questImgs", "videoUrl", "address", "noticeJson",
                "anonymous", "showAliasName", "createDate", "lastUpdateDate", "top", "visitorCount", "forwardCount"}) {
            v.add(k, p.get(k));
        }
        v.addProperty("accountId", anonymous && owner != viewer ? 0 : owner);
        v.addProperty("advert", 0);
        v.addProperty("goodCount", goodCount(id));
        v.addProperty("isGood", isGood(id, viewer) ? 1 : 0);
        v.addProperty("answerCount", answers().answerCount(id));
        v.addProperty("isFriend", store.friends(viewer, owner) ? 1 : 0);
        v.addProperty("isOwnSend", owner == viewer);
        v.add("userInfo", author(owner, viewer, anonymous, num(p, "showAliasName") == 1));
        return v;
    }

    /**
     * The author part (data.AnswerUserInfo) of a post or answer as the viewer sees it. An anonymous
     * author shows only the alias (or 匿名用户), no picture, and the real id to the author alone.
     */
    public JsonObject author(int accountId, int viewer, boolean anonymous, boolean showAlias) {
        if (!anonymous) {
            return store.userInfo(accountId, viewer);
        }
        JsonObject u = new JsonObject();
        u.addProperty("accountId", accountId == viewer ? accountId : 0);
        u.addProperty("realName", showAlias ? alias(accountId) : "匿名用户");
        u.add("headPic", null);
        u.addProperty("isFollow", 0);
        u.addProperty("score", 0);
        u.addProperty("partner", 0);
        u.addProperty("isIndustryAuthority", false);
        return u;
    }

    /** the account's alias for anonymous posts (data.AccountInfo.aliasName), made on first use */
    public String alias(int accountId) {
        JsonObject a = store.account(accountId);
        if (!a.has("aliasName") || a.get("aliasName").isJsonNull()) {
            a.addProperty("aliasName", "疯友" + (100000 + random.nextInt(900000)));
        }
        return a.get("aliasName").getAsString();
    }

    /**
     * Files a NoticeQuestData notice about the post for the recipient on channel 119 (Q&A) or 120
     * (动态 and 疯语): sender is who answered or mentioned, content what was written.
     */
    public void notice(int recipient, JsonObject p, int sender, boolean senderAnonymous, String content) {
        int id = num(p, "id");
        int owner = num(p, "accountId");
        boolean anonymous = num(p, "anonymous") == 1;
        JsonObject n = new JsonObject();
        n.addProperty("questId", id);
        n.addProperty("questAccountId", anonymous && owner != recipient ? 0 : owner);
        n.add("questContent", p.get("content"));
        n.add("questImgs", p.get("questImgs"));
        n.add("questNoticeJson", p.get("noticeJson"));
        n.add("questShowAliasName", p.get("showAliasName"));
        JsonObject q = author(owner, recipient, anonymous, num(p, "showAliasName") == 1);
        n.add("questRealName", q.get("realName"));
        n.add("questHeadPic", q.get("headPic"));
        n.add("questLabel", q.get("label"));
        n.addProperty("questSex", q.has("sex") && !q.get("sex").isJsonNull() ? q.get("sex").getAsInt() : 0);
        n.add("questIsIndustryAuthority", q.get("isIndustryAuthority"));
        n.addProperty("questGoodCount", goodCount(id));
        n.addProperty("questAnswerCount", answers().answerCount(id));
        n.add("quenstVisitorCount", p.get("visitorCount"));
        n.add("questForwardCount", p.get("forwardCount"));
        n.addProperty("questIsGood", isGood(id, recipient) ? 1 : 0);
        n.addProperty("anonymous", senderAnonymous ? 1 : 0);
        JsonObject s = author(sender, recipient, senderAnonymous, true);
        n.add("sendRealName", s.get("realName"));
        n.add("sendHeadPic", s.get("headPic"));
        n.add("sendLabel", s.get("label"));
        n.add("sendSex", s.get("sex"));
        n.add("sendIsIndustryAuthority", s.get("isIndustryAuthority"));
        n.addProperty("content", content);
        store.notify(recipient, num(p, "type") == TYPE_QA ? 119 : 120, n);
    }

    /** the account ids a noticeJson ({"id":"name",...}) mentions */
    public static Set<Integer> mentioned(String noticeJson) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (noticeJson == null || noticeJson.trim().isEmpty()) {
            return ids;
        }
        try {
            JsonElement e = new JsonParser().parse(noticeJson);
            if (e.isJsonObject()) {
                for (String k : e.getAsJsonObject().keySet()) {
                    ids.add(Integer.parseInt(k.trim()));
                }
            }
        } catch (RuntimeException ignored) {
            // a noticeJson that is not the app's map mentions nobody
        }
        return ids;
    }

    /** called by AnswerActions when a post gets a new answer: it moves up in the feeds */
    void touched(int questId) {
        JsonObject p = posts.get(questId);
        if (p != null) {
            p.addProperty("lastUpdateDate", stamp());
        }
    }

    /**
     * A post's lastUpdateDate: the time to the millisecond, later than every one handed out before,
     * so that the feeds' anchors (the app sends a row's lastUpdateDate back) never tie.
     */
    private String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date(lastStamp));
    }

    private long lastStamp;

    // ---- actions ----

    private Object add(Call c) {
        int me = c.accountId();
        int type = c.integer("type", 0);
        if (type != TYPE_QA && type != TYPE_DYNAMIC && type != TYPE_FY) {
            throw new Fail(1, "未知的发布类型");
        }
        String content = c.str("content") == null ? "" : c.str("content").trim();
        if (content.isEmpty() && blank(c.str("questImgs")) && blank(c.str("videoUrl"))) {
            throw new Fail(1, "内容不能为空");
        }
        if (!blank(c.str("videoUrl"))) {
            backend.group(VideoActions.class).checkVideo(me, c.str("videoUrl"));
        }
        int id = store.nextId();
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("accountId", me);
        p.addProperty("type", type);
        p.addProperty("content", content);
        p.addProperty("questImgs", blank(c.str("questImgs")) ? null : c.str("questImgs"));
        p.addProperty("videoUrl", blank(c.str("videoUrl")) ? null : c.str("videoUrl"));
        p.addProperty("address", c.str("address"));
        p.addProperty("noticeJson", blank(c.str("noticeJson")) ? null : c.str("noticeJson"));
        p.addProperty("anonymous", c.integer("anonymous", 0) == 1 ? 1 : 0);
        p.addProperty("showAliasName", c.integer("showAliasName", 0) == 1 ? 1 : 0);
        p.addProperty("createDate", Store.now());
        p.addProperty("lastUpdateDate", stamp());
        p.addProperty("top", 0);
        p.addProperty("visitorCount", 0);
        p.addProperty("forwardCount", 0);
        posts.put(id, p);
        for (int friend : mentioned(c.str("noticeJson"))) {
            if (friend != me && store.accounts.containsKey(friend)) {
                notice(friend, p, me, num(p, "anonymous") == 1, content);
            }
        }
        store.print("quest " + id + " (type " + type + ") by " + me);
        return view(p, me);
    }

    /** a home feed: QuestV1Data {questList, topList}; refresh "down" = later than lastUpdateDate, "up" = earlier */
    private Object feed(Call c) {
        int me = c.accountId();
        int type = c.integer("type", 0);
        String cursor = blank(c.str("lastUpdateDate")) ? null : c.str("lastUpdateDate");
        boolean up = "up".equals(c.str("refresh"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject p : visible(me, p -> num(p, "type") == type && num(p, "top") != 1)) {
            int order = cursor == null ? 0 : p.get("lastUpdateDate").getAsString().compareTo(cursor);
            if (cursor == null || (up ? order < 0 : order > 0)) {
                page.add(view(p, me));
                if (page.size() == FEED_PAGE) {
                    break;
                }
            }
        }
        withAds(page, type, me);
        JsonObject r = new JsonObject();
        r.add("questList", array(page));
        JsonArray top = new JsonArray();
        for (JsonObject p : visible(me, p -> num(p, "type") == type && num(p, "top") == 1)) {
            JsonObject t = new JsonObject();
            t.add("id", p.get("id"));
            t.add("content", p.get("content"));
            top.add(t);
        }
        r.add("topList", top);
        return r;
    }

    /**
     * The first running ad for this feed (AdvertActions.feedAds) goes after the third post of the
     * page (or after the last, on a shorter page), carrying that post's lastUpdateDate so that the
     * app's paging anchors stay dates of real posts.
     */
    private void withAds(List<JsonObject> page, int type, int viewer) {
        if (page.isEmpty()) {
            return;
        }
        List<JsonObject> list = backend.group(AdvertActions.class).feedAds(type, viewer);
        if (list.isEmpty()) {
            return;
        }
        int at = Math.min(3, page.size());
        JsonObject ad = list.get(0).deepCopy();
        ad.addProperty("advert", 1);
        ad.add("lastUpdateDate", page.get(at - 1).get("lastUpdateDate"));
        page.add(at, ad);
    }

    /**
     * The searched and per-account lists (QaManager): type 1/2/100 with searchKey = posts of that
     * type whose text holds the key; 3/4/101 = the Q&A / 动态 / 疯语 posted by accountId (an
     * anonymous one only to its author); 31/41/102 = those accountId answered; 5 = those the caller
     * collected, last collected first. Paged by lastUpdateId (the id of the last row the app has)
     * for "up"; "down" starts over. 动态 search results carry a running ad as the feed does.
     */
    private Object list(Call c) {
        int me = c.accountId();
        int whose = c.integer("accountId", me);
        int type = c.integer("type", 0);
        String key = c.str("searchKey") == null ? "" : c.str("searchKey").trim().toLowerCase();
        List<JsonObject> rows;
        switch (type) {
            case TYPE_QA:
            case TYPE_DYNAMIC:
            case TYPE_FY:
                rows = visible(me, p -> num(p, "type") == type && num(p, "top") != 1
                        && (key.isEmpty() || text(p).contains(key)));
                break;
            case 3:
            case 4:
            case 101:
                int own = type == 3 ? TYPE_QA : type == 4 ? TYPE_DYNAMIC : TYPE_FY;
                rows = visible(me, p -> num(p, "type") == own && num(p, "accountId") == whose
                        && (whose == me || num(p, "anonymous") != 1));
                break;
            case 31:
            case 41:
            case 102:
                int joined = type == 31 ? TYPE_QA : type == 41 ? TYPE_DYNAMIC : TYPE_FY;
                Set<Integer> answered = answers().answeredBy(whose);
                rows = visible(me, p -> num(p, "type") == joined && answered.contains(num(p, "id")));
                break;
            case 5:
                rows = new ArrayList<>();
                for (int id : Store.newestFirst(collects.getOrDefault(me, Set.of()))) {
                    JsonObject p = posts.get(id);
                    if (p != null) {
                        rows.add(p);
                    }
                }
                break;
            default:
                throw new Fail(1, "未知的列表类型");
        }
        int count = Math.max(1, c.integer("rows", FEED_PAGE));
        int from = 0;
        Integer last = c.integer("lastUpdateId");
        if ("up".equals(c.str("refresh")) && last != null) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (num(rows.get(i), "id") == last) {
                    from = i + 1;
                    break;
                }
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (int i = from; i < rows.size() && page.size() < count; i++) {
            page.add(view(rows.get(i), me));
        }
        withAds(page, type, me);
        return array(page);
    }

    private Object detail(Call c) {
        int me = c.accountId();
        return view(requirePost(c.integer("questId", 0)), me);
    }

    private Object del(Call c) {
        int me = c.accountId();
        int id = c.integer("questId", 0);
        JsonObject p = requirePost(id);
        if (num(p, "accountId") != me) {
            throw new Fail(1, "只能删除自己发布的内容");
        }
        posts.remove(id);
        deleted.add(id);
        goods.remove(id);
        for (Set<Integer> s : collects.values()) {
            s.remove(id);
        }
        answers().removeFor(id);
        store.print("quest " + id + " deleted");
        return null;
    }

    private Object good(Call c) {
        int me = c.accountId();
        int id = c.integer("questId", 0);
        requirePost(id);
        Store.toggle(store.set(goods, id), me);
        return null;
    }

    private Object tread(Call c) {
        int me = c.accountId();
        int id = c.integer("questId", 0);
        requirePost(id);
        store.set(treads, me).add(id);
        return null;
    }

    private Object collect(Call c) {
        int me = c.accountId();
        int id = c.integer("questId", 0);
        requirePost(id);
        Store.toggle(store.set(collects, me), id);
        return null;
    }

    /**
     * The short-video feed: 动态 posts with a video, newest first. With questId (the video being
     * watched) "up" gives the ones after it and "down" the ones before it; without, page is the offset.
     */
    private Object videoList(Call c) {
        int me = c.accountId();
        List<JsonObject> videos = visible(me, p -> num(p, "type") == TYPE_DYNAMIC && !blank(str(p, "videoUrl")));
        int count = Math.max(1, c.integer("rows", FEED_PAGE));
        Integer at = c.integer("questId");
        int from = c.integer("page", 0);
        int to = videos.size();
        if (at != null && at != 0) {
            int i = 0;
            while (i < videos.size() && num(videos.get(i), "id") != at) {
                i++;
            }
            if ("down".equals(c.str("refresh"))) {
                to = Math.min(i, videos.size());
                from = Math.max(0, to - count);
            } else {
                from = Math.min(i + 1, videos.size());
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (int i = Math.max(0, from); i < to && page.size() < count; i++) {
            page.add(view(videos.get(i), me));
        }
        return array(page);
    }

    /** CarouselNotifyData list from seed.json's "carousel" */
    private Object carousel(Call c) {
        c.accountId();
        JsonElement list = backend.seed.get("carousel");
        return list == null ? new JsonArray() : list;
    }

    // ---- helpers ----

    /** stored posts matching the filter, newest (lastUpdateDate, then id) first */
    private List<JsonObject> select(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            if (filter.test(p)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparing((JsonObject p) -> p.get("lastUpdateDate").getAsString())
                .thenComparingInt(p -> num(p, "id")).reversed());
        return out;
    }

    /** like select, without the posts the viewer marked "not interested" or whose author it shielded */
    private List<JsonObject> visible(int viewer, Predicate<JsonObject> filter) {
        Set<Integer> hidden = treads.getOrDefault(viewer, Set.of());
        Set<Integer> shielded = backend.group(SocialActions.class).shielded(viewer);
        return select(p -> !hidden.contains(num(p, "id")) && !shielded.contains(num(p, "accountId")) && filter.test(p));
    }

    private static String text(JsonObject p) {
        return str(p, "content") == null ? "" : str(p, "content").toLowerCase();
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
