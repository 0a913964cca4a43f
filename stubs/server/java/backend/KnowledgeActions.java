// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Knowledge articles (知识): writing and editing them, the lists the app shows, the detail with a paid
 * body, answers and replies, likes, collections, deleting, and buying a paid article with points
 * (account.score.reduce type 6). A new or edited article waits for the operator's review (status 1),
 * which passes it (2, optionally with a price in points) or refuses it (3, with a reason); the operator
 * reviews through review(..). An article's first pass earns its author PUBLISH_SCORE points.
 * Payloads carry the keys of the app's data.KnowledgeData and data.QuestAnswerListData.
 */
public class KnowledgeActions {
    /** the code KnowDetailActivity takes for an article that no longer exists */
    public static final int DELETED = 4000;
    public static final int STATUS_INIT = 1;
    public static final int STATUS_PASS = 2;
    public static final int STATUS_REFUSE = 3;
    public static final int PUBLISH_SCORE = 5;
    /** the list types the app sends: everyone's, mine, my collections, one account's */
    private static final int LIST_ALL = 1, LIST_MINE = 2, LIST_COLLECTED = 3, LIST_ACCOUNT = 4;
    private static final int SCORE_TYPE_KNOWLEDGE = 6;
    private static final int SHORT_LENGTH = 50;
    private static final int CHILDREN_SHOWN = 3;
    private static final String IMAGE = "\\{\"image\":[^}]*\\}";

    private final Backend backend;
    private final Store store;
    /** articles and answers by id, oldest first */
    final Map<Integer, Article> articles = new LinkedHashMap<>();
    final Map<Integer, Answer> answers = new LinkedHashMap<>();
    /** each account's collected articles, in the order collected */
    final Map<Integer, Set<Integer>> collects = new LinkedHashMap<>();

    static class Article {
        int id, author, status = STATUS_INIT, score, visitorCount;
        String subject, content, noticeJson, auditContent;
        boolean deleted, rewarded;
        final Set<Integer> goods = new HashSet<>();
        final Set<Integer> buyers = new HashSet<>();
    }

    static class Answer {
        int id, knowledgeId, pid, author;
        Integer anonymous;
        String content, noticeJson, answerImgs, createDate;
        boolean deleted;
        final Set<Integer> goods = new HashSet<>();
    }

    public KnowledgeActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("account.knowledge.list", this::list);
        backend.register("account.knowledge.detail", this::detail);
        backend.register("account.knowledge.add", this::add);
        backend.register("account.knowledge.del", this::del);
        backend.register("account.knowledge.good.addOrDel", this::good);
        backend.register("account.knowledge.collect", this::collect);
        backend.register("account.knowledge.answer.list", this::answerList);
        backend.register("account.knowledge.answer.add", this::answerAdd);
        backend.register("account.knowledge.answer.del", this::answerDel);
        backend.register("account.knowledge.answer.good.addOrDel", this::answerGood);
        backend.register("account.score.reduce", this::scoreReduce);
    }

    // ---- articles

    /** type 1 passed articles (searchKey in title or text), 2 my own in any state, 3 my collections, 4 accountId's passed ones */
    private Object list(Call c) {
        int viewer = c.accountId();
        int type = c.integer("type", LIST_ALL);
        List<Article> found = new ArrayList<>();
        if (type == LIST_COLLECTED) {
            for (int id : Store.newestFirst(store.set(collects, viewer))) {
                Article a = articles.get(id);
                if (!a.deleted && a.status == STATUS_PASS) {
                    found.add(a);
                }
            }
        } else {
            String key = c.str("searchKey");
            int owner = type == LIST_ACCOUNT ? c.integer("accountId", viewer) : viewer;
            Predicate<Article> take;
            if (type == LIST_ALL) {
                take = a -> a.status == STATUS_PASS && (key == null || key.trim().isEmpty()
                        || a.subject.contains(key.trim()) || text(a.content).contains(key.trim()));
            } else if (type == LIST_MINE) {
                take = a -> a.author == owner;
            } else if (type == LIST_ACCOUNT) {
                take = a -> a.author == owner && a.status == STATUS_PASS;
            } else {
                throw new Fail(1, "不支持的列表类型");
            }
            for (Article a : Store.newestFirst(articles.values())) {
                if (!a.deleted && take.test(a)) {
                    found.add(a);
                }
            }
        }
        JsonArray page = new JsonArray();
        for (Article a : c.page(found)) {
            page.add(json(a, viewer, false));
        }
        return page;
    }

    /** the article (a visit by another account counts); a paid one's body only for its author and those who bought it, others get the short text */
    private Object detail(Call c) {
        int viewer = c.accountId();
        Article a = article(c.integer("knowledgeId", 0));
        if (a.author != viewer && a.status != STATUS_PASS) {
            throw new Fail(1, "该知识还未通过审核");
        }
        if (a.author != viewer) {
            a.visitorCount++;
        }
        return json(a, viewer, true);
    }

    /** a new article (no id) or an edit of my own; either way it waits for review again */
    private Object add(Call c) {
        int viewer = c.accountId();
        String subject = c.required("subject", "标题不能为空").trim();
        String content = c.required("content", "内容不能为空");
        Integer id = c.integer("id");
        Article a;
        if (id == null || id == 0) {
            a = new Article();
            a.id = store.nextId();
            a.author = viewer;
            articles.put(a.id, a);
        } else {
            a = article(id);
            if (a.author != viewer) {
                throw new Fail(1, "只能修改自己的知识");
            }
        }
        a.subject = subject;
        a.content = content;
        a.noticeJson = c.str("noticeJson");
        a.status = STATUS_INIT;
        a.auditContent = null;
        return json(a, viewer, true);
    }

    private Object del(Call c) {
        Article a = article(c.integer("knowledgeId", 0));
        if (a.author != c.accountId()) {
            throw new Fail(1, "只能删除自己的知识");
        }
        a.deleted = true;
        return null;
    }

    private Object good(Call c) {
        int viewer = c.accountId();
        Article a = passed(c.integer("knowledgeId", 0));
        Store.toggle(a.goods, viewer);
        return null;
    }

    /** collects the article, or takes it out of my collections when it is there */
    private Object collect(Call c) {
        int viewer = c.accountId();
        Article a = passed(c.integer("knowledgeId", 0));
        Store.toggle(store.set(collects, viewer), a.id);
        return null;
    }

    /** type 6: reading a paid article; the reader pays its score once, to its author */
    private Object scoreReduce(Call c) {
        int viewer = c.accountId();
        if (c.integer("type", 0) != SCORE_TYPE_KNOWLEDGE) {
            throw new Fail(1, "不支持的积分类型");
        }
        Article a = passed(c.integer("typeId", 0));
        if (a.score > 0 && a.author != viewer && !a.buyers.contains(viewer)) {
            store.spendScore(viewer, a.score, "阅读知识《" + a.subject + "》");
            a.buyers.add(viewer);
            store.addScore(a.author, a.score, "知识《" + a.subject + "》被阅读");
        }
        return null;
    }

    /** the operator's review: STATUS_PASS (with the price in points, 0 for free) or STATUS_REFUSE with the reason */
    public void review(int knowledgeId, int status, String auditContent, int score) {
        synchronized (backend) {
            reviewed(article(knowledgeId), status, auditContent, score);
        }
    }

    private void reviewed(Article a, int status, String auditContent, int score) {
        if (status != STATUS_PASS && status != STATUS_REFUSE) {
            throw new Fail(1, "审核结果只能是通过或拒绝");
        }
        a.status = status;
        a.auditContent = status == STATUS_REFUSE ? auditContent : null;
        if (status == STATUS_PASS) {
            a.score = Math.max(0, score);
            if (!a.rewarded) {
                a.rewarded = true;
                store.addScore(a.author, PUBLISH_SCORE, "发布知识《" + a.subject + "》");
            }
        }
        JsonObject n = new JsonObject();
        n.addProperty("knowledgeId", a.id);
        n.addProperty("subject", a.subject);
        n.addProperty("content", status == STATUS_PASS ? "你的知识已通过审核"
                : "你的知识未通过审核" + (auditContent == null ? "" : "：" + auditContent));
        store.notify(a.author, 121, n);
    }

    // ---- answers

    /** page is the offset; pid 0 gives the article's answers with their newest replies, else the replies to answer pid */
    private Object answerList(Call c) {
        int viewer = c.accountId();
        Article a = passed(c.integer("knowledgeId", 0));
        int pid = c.integer("pid", 0);
        JsonArray page = new JsonArray();
        for (Answer an : c.page(replies(a.id, pid))) {
            page.add(json(an, viewer));
        }
        return page;
    }

    /** an answer (pid 0) or a reply to one; text or pictures needed; tells the author it answers */
    private Object answerAdd(Call c) {
        int viewer = c.accountId();
        Article a = passed(c.integer("knowledgeId", 0));
        String content = c.str("content");
        String images = c.str("answerImgs");
        if ((content == null || content.trim().isEmpty()) && (images == null || images.trim().isEmpty())) {
            throw new Fail(1, "请输入你的评论!");
        }
        int pid = c.integer("pid", 0);
        int told = a.author;
        if (pid != 0) {
            Answer parent = answers.get(pid);
            if (parent == null || parent.deleted || parent.knowledgeId != a.id) {
                throw new Fail(1, "该评论已被删除");
            }
            told = parent.author;
        }
        Answer an = new Answer();
        an.id = store.nextId();
        an.knowledgeId = a.id;
        an.pid = pid;
        an.author = viewer;
        an.content = content == null ? "" : content;
        an.noticeJson = c.str("noticeJson");
        an.answerImgs = images == null || images.trim().isEmpty() ? null : images;
        an.anonymous = c.integer("anonymous");
        an.createDate = Store.now();
        answers.put(an.id, an);
        if (told != viewer) {
            JsonObject n = new JsonObject();
            n.addProperty("knowledgeId", a.id);
            n.addProperty("subject", a.subject);
            String name = Store.text(store.account(viewer), "realName");
            n.addProperty("content", name + (pid == 0 ? "回答了你的知识：" : "回复了你的评论：") + an.content);
            store.notify(told, 121, n);
        }
        return json(an, viewer);
    }

    /** by the answer's writer or the article's author; a removed answer takes its replies with it */
    private Object answerDel(Call c) {
        int viewer = c.accountId();
        Answer an = answers.get(c.integer("knowledgeAnswerId", 0));
        if (an == null || an.deleted) {
            throw new Fail(1, "该评论已被删除");
        }
        if (an.author != viewer && articles.get(an.knowledgeId).author != viewer) {
            throw new Fail(1, "只能删除自己的评论");
        }
        an.deleted = true;
        return null;
    }

    private Object answerGood(Call c) {
        int viewer = c.accountId();
        Answer an = answers.get(c.integer("knowledgeAnswerId", 0));
        if (an == null || an.deleted) {
            throw new Fail(1, "该评论已被删除");
        }
        passed(an.knowledgeId);
        Store.toggle(an.goods, viewer);
        return null;
    }

    // ---- helpers

    private Article article(int id) {
        Article a = articles.get(id);
        if (a == null || a.deleted) {
            throw new Fail(DELETED, "该知识已被删除");
        }
        return a;
    }

    private Article passed(int id) {
        Article a = article(id);
        if (a.status != STATUS_PASS) {
            throw new Fail(1, "该知识还未通过审核");
        }
        return a;
    }

    /** the live answers of an article under pid (0: the answers themselves), newest first */
    private List<Answer> replies(int knowledgeId, int pid) {
        List<Answer> found = new ArrayList<>();
        for (Answer an : Store.newestFirst(answers.values())) {
            if (an.knowledgeId == knowledgeId && an.pid == pid && !an.deleted
                    && (pid == 0 || !answers.get(pid).deleted)) {
                found.add(an);
            }
        }
        return found;
    }

    /** the text without its image markers */
    private static String text(String content) {
        return content == null ? "" : content.replaceAll(IMAGE, "");
    }

    private JsonObject json(Article a, int viewer, boolean withContent) {
        JsonObject o = new JsonObject();
        boolean readable = a.score == 0 || a.author == viewer || a.buyers.contains(viewer);
        String text = text(a.content).trim();
        String shortContent = text.length() > SHORT_LENGTH ? text.substring(0, SHORT_LENGTH) + "…" : text;
        o.addProperty("id", a.id);
        o.addProperty("subject", a.subject);
        o.addProperty("score", a.score);
        o.addProperty("isScoreBuy", a.author == viewer || a.buyers.contains(viewer) ? 1 : 0);
        o.addProperty("lookAccountScore", store.account(viewer).get("score").getAsInt());
        o.addProperty("isCollect", store.set(collects, viewer).contains(a.id) ? 1 : 0);
        if (withContent) {
            o.addProperty("content", readable ? a.content : shortContent);
        }
        o.addProperty("status", a.status);
        o.addProperty("auditContent", a.auditContent);
        o.addProperty("shortContent", shortContent);
        o.addProperty("noticeJson", a.noticeJson);
        o.add("userInfo", store.userInfo(a.author, viewer));
        o.addProperty("visitorCount", a.visitorCount);
        o.addProperty("goodCount", a.goods.size());
        o.addProperty("answerCount", replies(a.id, 0).size());
        o.addProperty("isGood", a.goods.contains(viewer) ? 1 : 0);
        return o;
    }

    private JsonObject json(Answer an, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", an.id);
        o.addProperty("knowledgeId", an.knowledgeId);
        o.addProperty("pid", an.pid);
        o.addProperty("isGood", an.goods.contains(viewer) ? 1 : 0);
        o.addProperty("goodCount", an.goods.size());
        o.addProperty("anonymous", an.anonymous);
        o.addProperty("createDate", an.createDate);
        o.addProperty("content", an.content);
        o.addProperty("noticeJson", an.noticeJson);
        o.addProperty("answerImgs", an.answerImgs);
        o.add("userInfo", store.userInfo(an.author, viewer));
        List<Answer> children = an.pid == 0 ? replies(an.knowledgeId, an.id) : new ArrayList<>();
        o.addProperty("childrensCount", children.size());
        JsonArray shown = new JsonArray();
        for (int i = 0; i < children.size() && i < CHILDREN_SHOWN; i++) {
            Answer ch = children.get(i);
            JsonObject j = new JsonObject();
            j.addProperty("id", ch.id);
            j.add("name", store.account(ch.author).get("realName"));
            j.addProperty("accountId", ch.author);
            j.addProperty("content", ch.content);
            j.addProperty("noticeJson", ch.noticeJson);
            shown.add(j);
        }
        o.add("childrens", shown);
        return o;
    }
}
