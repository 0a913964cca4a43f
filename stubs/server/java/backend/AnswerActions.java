// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers to posts and replies to answers (pid = the answer's id): the answer list with the post's
 * counts (account.quest.answer.list), answering (notifying the post's owner, or the answer's
 * author for a reply, and whoever is @-mentioned), deleting, and liking an answer.
 */
public class AnswerActions {
    /** how many of an answer's newest replies its row carries (childrens) */
    private static final int CHILDREN_SHOWN = 3;

    private final Backend backend;
    private final Store store;
    /** stored answers by id: id, questId, pid, accountId, content, noticeJson, answerImgs, anonymous, createDate */
    public final Map<Integer, JsonObject> answers = new LinkedHashMap<>();
    /** who liked each answer */
    private final Map<Integer, Set<Integer>> goods = new HashMap<>();

    public AnswerActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("account.quest.answer.list", this::list);
        backend.register("account.quest.answer.add", this::add);
        backend.register("account.quest.answer.del", this::del);
        backend.register("account.quest.answer.good.addOrDel", this::good);
    }

    private QuestActions quests() {
        return backend.group(QuestActions.class);
    }

    /** the post's answers (replies not counted) */
    public int answerCount(int questId) {
        int n = 0;
        for (JsonObject a : answers.values()) {
            n += QuestActions.num(a, "questId") == questId && QuestActions.num(a, "pid") == 0 ? 1 : 0;
        }
        return n;
    }

    /** the posts the account answered or replied in */
    public Set<Integer> answeredBy(int accountId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject a : answers.values()) {
            if (QuestActions.num(a, "accountId") == accountId) {
                ids.add(QuestActions.num(a, "questId"));
            }
        }
        return ids;
    }

    /** drops a deleted post's answers */
    void removeFor(int questId) {
        answers.values().removeIf(a -> QuestActions.num(a, "questId") == questId);
    }

    /** the answer as the viewer gets it: the keys of the app's data.QuestAnswerListData */
    public JsonObject view(JsonObject a, int viewer) {
        int id = QuestActions.num(a, "id");
        int author = QuestActions.num(a, "accountId");
        boolean anonymous = QuestActions.num(a, "anonymous") == 1;
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "questId", "pid", "content", "noticeJson", "answerImgs", "anonymous", "createDate"}) {
            v.add(k, a.get(k));
        }
        JsonObject u = quests().author(author, viewer, anonymous, true);
        v.add("userInfo", u);
        for (String k : new String[]{"accountId", "realName", "headPic", "label", "sex", "partner", "isFollow", "isIndustryAuthority"}) {
            v.add(k, u.get(k));
        }
        v.addProperty("aliasName", anonymous ? quests().alias(author) : null);
        v.addProperty("goodCount", goods.getOrDefault(id, Set.of()).size());
        v.addProperty("isGood", goods.getOrDefault(id, Set.of()).contains(viewer) ? 1 : 0);
        List<JsonObject> replies = children(id);
        v.addProperty("childrensCount", replies.size());
        JsonArray shown = new JsonArray();
        for (int i = 0; i < replies.size() && i < CHILDREN_SHOWN; i++) {
            JsonObject r = replies.get(i);
            JsonObject ch = new JsonObject();
            JsonObject ru = quests().author(QuestActions.num(r, "accountId"), viewer, QuestActions.num(r, "anonymous") == 1, true);
            ch.add("id", r.get("id"));
            ch.add("accountId", ru.get("accountId"));
            ch.add("name", ru.get("realName"));
            ch.add("content", r.get("content"));
            ch.add("noticeJson", r.get("noticeJson"));
            shown.add(ch);
        }
        v.add("childrens", shown);
        return v;
    }

    /** an answer's replies, newest first */
    private List<JsonObject> children(int answerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : answers.values()) {
            if (QuestActions.num(a, "pid") == answerId) {
                out.add(0, a);
            }
        }
        return out;
    }

    /**
     * QuestAnswerData {userInfo (the post's author), counts (data.QuestAnswerCountsData), list}: the
     * answers (pid 0) or one answer's replies (pid = its id), newest first; page is the offset.
     */
    private Object list(Call c) {
        int me = c.accountId();
        int questId = c.integer("questId", 0);
        JsonObject p = quests().requirePost(questId);
        int pid = c.integer("pid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : answers.values()) {
            if (QuestActions.num(a, "questId") == questId && QuestActions.num(a, "pid") == pid) {
                rows.add(0, a);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : c.page(rows)) {
            list.add(view(a, me));
        }
        JsonObject post = quests().view(p, me);
        JsonObject counts = new JsonObject();
        counts.add("visitorCount", post.get("visitorCount"));
        counts.add("forwardCount", post.get("forwardCount"));
        counts.add("goodCount", post.get("goodCount"));
        counts.add("answerCount", post.get("answerCount"));
        counts.addProperty("isCollect", quests().collected(me, questId) ? 1 : 0);
        JsonObject r = new JsonObject();
        r.add("userInfo", post.get("userInfo"));
        r.add("counts", counts);
        r.add("list", list);
        return r;
    }

    private Object add(Call c) {
        int me = c.accountId();
        int questId = c.integer("questId", 0);
        JsonObject p = quests().requirePost(questId);
        String content = c.str("content") == null ? "" : c.str("content").trim();
        String imgs = QuestActions.blank(c.str("answerImgs")) ? null : c.str("answerImgs");
        if (content.isEmpty() && imgs == null) {
            throw new Fail(1, "请输入你的评论!");
        }
        int pid = c.integer("pid", 0);
        JsonObject parent = null;
        if (pid != 0) {
            parent = answers.get(pid);
            if (parent == null || QuestActions.num(parent, "questId") != questId) {
                throw new Fail(1, "该评论已被删除");
            }
        }
        boolean anonymous = c.integer("anonymous", 0) == 1;
        int id = store.nextId();
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("questId", questId);
        a.addProperty("pid", pid);
        a.addProperty("accountId", me);
        a.addProperty("content", content);
        a.addProperty("noticeJson", QuestActions.blank(c.str("noticeJson")) ? null : c.str("noticeJson"));
        a.addProperty("answerImgs", imgs);
        a.addProperty("anonymous", anonymous ? 1 : 0);
        a.addProperty("createDate", Store.now());
        answers.put(id, a);
        if (pid == 0) {
            quests().touched(questId);
        }
        Set<Integer> told = new LinkedHashSet<>();
        told.add(parent == null ? QuestActions.num(p, "accountId") : QuestActions.num(parent, "accountId"));
        told.addAll(QuestActions.mentioned(c.str("noticeJson")));
        told.remove(me);
        for (int who : told) {
            if (store.accounts.containsKey(who)) {
                quests().notice(who, p, me, anonymous, content);
            }
        }
        store.print("answer " + id + " to quest " + questId + (pid == 0 ? "" : " under " + pid) + " by " + me);
        return view(a, me);
    }

    /** the answer's author or the post's owner deletes an answer, and its replies with it */
    private Object del(Call c) {
        int me = c.accountId();
        int id = c.integer("answerId", 0);
        JsonObject a = answers.get(id);
        if (a == null) {
            throw new Fail(1, "该评论已被删除");
        }
        JsonObject p = quests().post(QuestActions.num(a, "questId"));
        if (QuestActions.num(a, "accountId") != me && (p == null || QuestActions.num(p, "accountId") != me)) {
            throw new Fail(1, "只能删除自己的评论");
        }
        answers.remove(id);
        answers.values().removeIf(r -> QuestActions.num(r, "pid") == id);
        goods.remove(id);
        return null;
    }

    private Object good(Call c) {
        int me = c.accountId();
        int id = c.integer("answerId", 0);
        if (!answers.containsKey(id)) {
            throw new Fail(1, "该评论已被删除");
        }
        Store.toggle(store.set(goods, id), me);
        return null;
    }
}
