// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the "me" tab and the settings ask of the server besides the profile itself: the industry
 * certification (account.industry.add / .detail, reviewed by the operator with review(..)),
 * feedback (account.feedback.add / .list), the update check (soft.update.check answers seed.json's
 * "version"), the web login by QR code (login.web.qrcode.get issues a code for a web page to show,
 * the app confirms it with login.web.qrcode.confirm) and the points history (account.score.list,
 * from Store.scoreHistory). Lists are paged as the app asks: "page" is the offset of the first row,
 * "rows" the count; newest first.
 */
public class MeActions {
    /** the certification's status as IndustryAuthActivity reads it */
    static final int NONE = 0, PENDING = 1, PASSED = 2, REFUSED = 3;
    /** the points a passed certification earns */
    public static final int INDUSTRY_AUTH_SCORE = 20;

    private final Backend backend;
    private final Store store;
    /** each account's certification: {id, idBeforePic, idAfterPic, industryPic, status, createDate} */
    private final Map<Integer, JsonObject> certifications = new HashMap<>();
    /** each account's feedback, newest last: {content, contactWay, version, deviceType, replyContent, createDate} */
    private final Map<Integer, List<JsonObject>> feedback = new HashMap<>();
    /** the web login codes issued: code -> the account that confirmed it (0 while waiting) */
    public final Map<String, Integer> webLogins = new HashMap<>();

    public MeActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("account.industry.add", this::industryAdd);
        backend.register("account.industry.detail", this::industryDetail);
        backend.register("account.feedback.add", this::feedbackAdd);
        backend.register("account.feedback.list", this::feedbackList);
        backend.register("soft.update.check", c -> backend.seed.has("version") ? backend.seed.get("version").deepCopy() : null);
        backend.register("login.web.qrcode.get", this::webCode);
        backend.register("login.web.qrcode.confirm", this::webConfirm);
        backend.register("account.score.list", c -> c.page(Store.newestFirst(store.scoreHistory.getOrDefault(c.accountId(), new ArrayList<>()))));
    }

    /**
     * A first request (id 0), or a new one for a refused request (its id): the three photos must be
     * files uploaded to the replacement. It then waits for the operator's review.
     */
    private Object industryAdd(Call c) {
        int me = c.accountId();
        String[] pics = {"idBeforePic", "idAfterPic", "industryPic"};
        String[] msgs = {"请上传身份证正面图", "请上传身份证反面图", "请上传行业截图"};
        JsonObject r = new JsonObject();
        for (int i = 0; i < pics.length; i++) {
            String name = c.required(pics[i], msgs[i]);
            if (name.contains("/") || !Files.isRegularFile(backend.files.resolve(name))) {
                throw new Fail(1, msgs[i]);
            }
            r.addProperty(pics[i], name);
        }
        JsonObject old = certifications.get(me);
        if (old != null && old.get("status").getAsInt() != REFUSED) {
            throw new Fail(1, "已经提交申请，不能重复提交");
        }
        if (old != null && c.integer("id", 0) != old.get("id").getAsInt()) {
            throw new Fail(1, "认证申请不存在");
        }
        r.addProperty("id", old != null ? old.get("id").getAsInt() : store.nextId());
        r.addProperty("status", PENDING);
        r.addProperty("createDate", Store.now());
        certifications.put(me, r);
        store.print("industry certification: account " + me + " waits for review");
        return null;
    }

    /** the caller's own certification (the photos are an ID card: nobody else sees them) */
    private Object industryDetail(Call c) {
        JsonObject r = certifications.get(c.accountId());
        if (r == null) {
            r = new JsonObject();
            r.addProperty("id", 0);
            r.addProperty("status", NONE);
        }
        return r;
    }

    /**
     * The operator's review of a waiting request: reason null passes it (the account becomes
     * industry-certified and earns INDUSTRY_AUTH_SCORE points), otherwise refuses it with that
     * reason. The outcome is a system notice.
     */
    public void review(int accountId, String reason) {
        synchronized (backend) {
            JsonObject r = certifications.get(accountId);
            if (r == null || r.get("status").getAsInt() != PENDING) {
                throw new Fail(1, "没有待审批的认证");
            }
            JsonObject notice = new JsonObject();
            if (reason == null) {
                r.addProperty("status", PASSED);
                store.account(accountId).addProperty("isIndustryAuthority", true);
                store.addScore(accountId, INDUSTRY_AUTH_SCORE, "通过行业认证");
                JsonObject sync = new JsonObject();
                sync.addProperty("syncIndustryAuth", true);
                sync.add("syncScore", store.account(accountId).get("score"));
                store.sync.send(accountId, "updateIndustryAuth", sync);
                notice.addProperty("content", "您的行业认证已通过");
            } else {
                r.addProperty("status", REFUSED);
                notice.addProperty("content", "您的行业认证未通过：" + reason);
            }
            store.notify(accountId, 114, notice);
        }
    }

    private Object feedbackAdd(Call c) {
        int me = c.accountId();
        JsonObject f = new JsonObject();
        f.addProperty("content", c.required("content", "请输入您的宝贵意见").trim());
        f.addProperty("contactWay", c.required("contactWay", "请输入联系方式").trim());
        f.addProperty("version", c.str("version"));
        f.addProperty("deviceType", c.str("deviceType"));
        f.add("replyContent", null);
        f.addProperty("createDate", Store.now());
        feedback.computeIfAbsent(me, k -> new ArrayList<>()).add(f);
        store.print("feedback from account " + me + ": " + f.get("content").getAsString());
        return null;
    }

    private Object feedbackList(Call c) {
        return c.page(Store.newestFirst(feedback.getOrDefault(c.accountId(), new ArrayList<>())));
    }

    /** a new code for a web page to show as the QR code {"loginQRcode": code} */
    private Object webCode(Call c) {
        String code = UUID.randomUUID().toString().replace("-", "");
        webLogins.put(code, 0);
        JsonObject r = new JsonObject();
        r.addProperty("loginQRcode", code);
        return r;
    }

    /** the signed-in account lets the web page that shows the code log in as itself (once) */
    private Object webConfirm(Call c) {
        int me = c.accountId();
        String code = c.required("code", "二维码无效");
        if (!Integer.valueOf(0).equals(webLogins.get(code))) {
            throw new Fail(1, "二维码已失效，请刷新后重新扫描");
        }
        webLogins.put(code, me);
        store.print("web login confirmed by account " + me);
        return null;
    }
}
