// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product trials (a merchant gives products away to applicants it picks): publishing (trial.add),
 * the campaign list (trial.list), one's published and joined trials (trial.list.push / .join), the
 * detail (trial.desc), applying (trial.order.add), the applicants (trial.order.list) and picking the
 * winners (trial.order.lucky). Payload keys are those of the app's data.TrialData, TrialDesc and
 * TrialOrderData. A new trial waits for the operator's audit (audit(), the operator's side, which
 * the app has no screen for); only approved ones are listed.
 *
 * Trial status: 1 awaiting audit, 2 running, 3 refused. An application's status (the applicant's
 * joinStatus): 1 applied, 2 won, 3 not won. Once the winners fill the trial's amount, the
 * applicants left are "not won" and nobody else can apply.
 */
public class TrialActions {
    private static final String[] TRIAL_STATUS = {"", "审核中", "进行中", "未通过"};
    private static final String[] JOIN_STATUS = {"", "已申请，等待开奖", "已中奖", "未中奖"};

    private final Backend backend;
    private final Store store;
    /** trials by id, in the order they were published */
    private final Map<Integer, Trial> trials = new LinkedHashMap<>();

    private static class Trial {
        int id;
        int owner;
        String platform, shopName, shopUrl, name, image, price;
        /** how many products are given away, i.e. how many winners */
        int luckyCount;
        int status = 1;
        /** the points an application costs, set at the audit */
        int score;
        String createDate, updateDate, auditDate, auditContent;
        /** applicant → application status, in the order they applied */
        final Map<Integer, Integer> applicants = new LinkedHashMap<>();

        int count(int status) {
            int n = 0;
            for (int s : applicants.values()) {
                n += s == status ? 1 : 0;
            }
            return n;
        }
    }

    public TrialActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("trial.add", this::add);
        backend.register("trial.list", this::list);
        backend.register("trial.list.push", this::listPush);
        backend.register("trial.list.join", this::listJoin);
        backend.register("trial.desc", this::desc);
        backend.register("trial.order.add", this::orderAdd);
        backend.register("trial.order.list", this::orderList);
        backend.register("trial.order.lucky", this::orderLucky);
    }

    /** the operator's audit of a published trial: approve (with the points an application costs) or refuse */
    public void audit(int trialId, boolean pass, String content, int score) {
        synchronized (backend) {
            Trial t = trial(trialId);
            t.status = pass ? 2 : 3;
            t.score = pass ? score : 0;
            t.auditContent = content;
            t.auditDate = Store.now();
            t.updateDate = t.auditDate;
            JsonObject n = new JsonObject();
            n.addProperty("content", pass ? "您发布的试用「" + t.name + "」已通过审核"
                    : "您发布的试用「" + t.name + "」未通过审核：" + content);
            store.notify(t.owner, 114, n);
        }
    }

    private Object add(Call c) {
        int me = c.accountId();
        if (!store.account(me).get("isIndustryAuthority").getAsBoolean()) {
            throw new Fail(1, "您还没有通过行业认证，请先进行行业认证");
        }
        Trial t = new Trial();
        t.platform = c.required("platform", "选择电商平台");
        t.shopName = c.required("shopName", "店铺名称不能为空");
        t.name = c.required("name", "产品名称不能为空");
        c.required("amount", "产品数量不能为空");
        t.price = c.required("price", "商品价格不能为空");
        t.shopUrl = c.required("shopUrl", "店铺链接不能为空");
        t.image = c.required("image", "请选择产品图片");
        int amount;
        try {
            amount = c.integer("amount");
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Fail(1, "产品数量不正确");
        }
        t.luckyCount = amount;
        t.id = store.nextId();
        t.owner = me;
        t.createDate = Store.now();
        t.updateDate = t.createDate;
        trials.put(t.id, t);
        store.print("trial " + t.id + " published by " + me + ", awaiting audit");
        return null;
    }

    /** running trials, newest first; page is the offset the screens send */
    private Object list(Call c) {
        c.accountId();
        List<JsonObject> rows = new ArrayList<>();
        for (Trial t : Store.newestFirst(trials.values())) {
            if (t.status == 2) {
                rows.add(item(t, TRIAL_STATUS[t.status]));
            }
        }
        return c.page(rows);
    }

    /** the trials I published, optionally of one status */
    private Object listPush(Call c) {
        int me = c.accountId();
        Integer status = c.integer("status");
        List<JsonObject> rows = new ArrayList<>();
        for (Trial t : Store.newestFirst(trials.values())) {
            if (t.owner == me && (status == null || t.status == status)) {
                rows.add(item(t, TRIAL_STATUS[t.status]));
            }
        }
        return c.page(rows);
    }

    /** the trials I applied for, optionally of one application status */
    private Object listJoin(Call c) {
        int me = c.accountId();
        Integer status = c.integer("joinStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (Trial t : Store.newestFirst(trials.values())) {
            Integer s = t.applicants.get(me);
            if (s != null && (status == null || s.equals(status))) {
                rows.add(item(t, JOIN_STATUS[s]));
            }
        }
        return c.page(rows);
    }

    private Object desc(Call c) {
        int me = c.accountId();
        Trial t = trial(c.integer("trialId", 0));
        if (t.status != 2 && t.owner != me) {
            throw new Fail(1, "该试用还未通过审核");
        }
        JsonObject d = item(t, TRIAL_STATUS[t.status]);
        d.addProperty("score", t.score);
        d.add("userInfo", store.userInfo(t.owner, me));
        d.addProperty("status", t.status);
        d.addProperty("luckyCount", t.luckyCount);
        d.addProperty("alreadyJoinCount", t.applicants.size());
        d.addProperty("alreadyLuckyCount", t.count(2));
        d.addProperty("apply", heads(t, 0));
        d.addProperty("lucky", heads(t, 2));
        d.addProperty("joinStatus", t.applicants.getOrDefault(me, 0));
        d.addProperty("createDate", t.createDate);
        d.addProperty("updateDate", t.updateDate);
        d.addProperty("auditDate", t.auditDate);
        d.addProperty("auditContent", t.auditContent);
        return d;
    }

    private Object orderAdd(Call c) {
        int me = c.accountId();
        Trial t = trial(c.integer("trialId", 0));
        if (t.status != 2) {
            throw new Fail(1, "该试用还未通过审核");
        }
        if (t.owner == me) {
            throw new Fail(1, "不能申请自己发布的试用");
        }
        if (t.applicants.containsKey(me)) {
            throw new Fail(1, "您已经申请过该试用");
        }
        if (!store.account(me).get("isPerfectData").getAsBoolean()) {
            throw new Fail(1, "请先完善个人资料");
        }
        if (t.count(2) >= t.luckyCount) {
            throw new Fail(1, "该试用名额已满");
        }
        if (t.score > 0) {
            store.spendScore(me, t.score, "申请试用「" + t.name + "」");
        }
        t.applicants.put(me, 1);
        return null;
    }

    /** the applicants of my trial, in the order they applied */
    private Object orderList(Call c) {
        int me = c.accountId();
        Trial t = owned(me, c.integer("trialId", 0));
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : t.applicants.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("trialId", String.valueOf(t.id));
            o.addProperty("status", e.getValue());
            o.add("userInfo", store.userInfo(e.getKey(), me));
            rows.add(o);
        }
        return c.page(rows);
    }

    /** picks one applicant as a winner; the last place taken turns the rest into "not won" */
    private Object orderLucky(Call c) {
        int me = c.accountId();
        Trial t = owned(me, c.integer("trialId", 0));
        int winner = c.integer("accountId", 0);
        Integer s = t.applicants.get(winner);
        if (s == null) {
            throw new Fail(1, "该用户没有申请此试用");
        }
        if (s != 1) {
            throw new Fail(1, s == 2 ? "该用户已中奖" : "该用户未中奖");
        }
        if (t.count(2) >= t.luckyCount) {
            throw new Fail(1, "中奖名额已满");
        }
        t.applicants.put(winner, 2);
        t.updateDate = Store.now();
        JsonObject n = new JsonObject();
        n.addProperty("content", "恭喜您在试用「" + t.name + "」中中奖，商家会与您联系");
        store.notify(winner, 114, n);
        if (t.count(2) >= t.luckyCount) {
            for (Map.Entry<Integer, Integer> e : t.applicants.entrySet()) {
                if (e.getValue() == 1) {
                    e.setValue(3);
                }
            }
        }
        return null;
    }

    private Trial trial(int id) {
        Trial t = trials.get(id);
        if (t == null) {
            throw new Fail(1, "该试用不存在");
        }
        return t;
    }

    private Trial owned(int me, int id) {
        Trial t = trial(id);
        if (t.owner != me) {
            throw new Fail(1, "只有发布者可以管理该试用");
        }
        return t;
    }

    /** a row of the trial lists (data.TrialData) */
    private static JsonObject item(Trial t, String statusDesc) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("image", t.image);
        o.addProperty("price", t.price);
        o.addProperty("statusDesc", statusDesc);
        return o;
    }

    /**
     * the applicants (status 0: all) as ActDetailActivity reads them: entries joined by ".||.",
     * each "headPic.|.realName.|.label"
     */
    private String heads(Trial t, int status) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, Integer> e : t.applicants.entrySet()) {
            if (status != 0 && e.getValue() != status) {
                continue;
            }
            JsonObject a = store.account(e.getKey());
            if (b.length() > 0) {
                b.append(".||.");
            }
            b.append(Store.text(a, "headPic")).append(".|.").append(Store.text(a, "realName")).append(".|.").append(Store.text(a, "label"));
        }
        return b.toString();
    }
}
