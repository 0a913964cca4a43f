// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The partner programme: where an account stands at each level (account.partner.detail) and the
 * applications (account.partner.apply for level 1 超级合伙人, account.partner2.apply for level 2
 * 分享合伙人).
 *
 * Who may apply, from the partner screen's own tasks (PartnerActivity): level 2 needs a complete
 * profile (isPerfectData), level 1 needs the industry auth (isIndustryAuthority, which itself asks
 * for a complete profile first). An application waits for the operator's review (review(..)),
 * as the app's "审批中" says; a granted level sets the account's "partner" (1 outranks 2) and the
 * outcome reaches the applicant as a system notice.
 */
public class PartnerActions {
    /** the status PartnerFragment shows: -1 未满足条件, 0 立即申请, 1 审批中, 2 已获得, 3 refused (may apply again) */
    static final int UNMET = -1, OPEN = 0, PENDING = 1, GRANTED = 2, REFUSED = 3;

    private final Backend backend;
    private final Store store;
    /** each application's status by "accountId:level" */
    private final Map<String, Integer> applications = new HashMap<>();

    public PartnerActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("account.partner.detail", this::detail);
        backend.register("account.partner.apply", c -> apply(c, 1));
        backend.register("account.partner2.apply", c -> apply(c, 2));
    }

    private Object detail(Call c) {
        int id = c.accountId();
        JsonArray levels = new JsonArray();
        for (int level = 1; level <= 2; level++) {
            JsonObject l = new JsonObject();
            l.addProperty("level", level);
            l.addProperty("status", status(id, level));
            levels.add(l);
        }
        return levels;
    }

    int status(int accountId, int level) {
        Integer s = applications.get(accountId + ":" + level);
        if (s != null) {
            return s;
        }
        return eligible(accountId, level) ? OPEN : UNMET;
    }

    private boolean eligible(int accountId, int level) {
        JsonObject a = store.account(accountId);
        String need = level == 1 ? "isIndustryAuthority" : "isPerfectData";
        return a.has(need) && a.get(need).getAsBoolean();
    }

    private Object apply(Call c, int level) {
        int id = c.accountId();
        int s = status(id, level);
        if (s == PENDING) {
            throw new Fail(1, "申请正在审批中");
        } else if (s == GRANTED) {
            throw new Fail(1, "您已获得该合伙人资格");
        } else if (!eligible(id, level)) {
            throw new Fail(1, level == 1 ? "通过行业认证后才能申请" : "完善资料后才能申请");
        }
        applications.put(id + ":" + level, PENDING);
        store.print("partner application: account " + id + " level " + level);
        return null;
    }

    /**
     * The operator's review of a pending application: reason null grants the level, otherwise
     * refuses it with that reason.
     */
    public void review(int accountId, int level, String reason) {
        synchronized (backend) {
            reviewed(accountId, level, reason);
        }
    }

    private void reviewed(int accountId, int level, String reason) {
        if (!Integer.valueOf(PENDING).equals(applications.get(accountId + ":" + level))) {
            throw new Fail(1, "没有待审批的申请");
        }
        String name = level == 1 ? "一级合伙人" : "二级合伙人";
        JsonObject notice = new JsonObject();
        if (reason == null) {
            applications.put(accountId + ":" + level, GRANTED);
            JsonObject a = store.account(accountId);
            a.addProperty("partner", a.get("partner").getAsInt() == 1 ? 1 : level);
            JsonObject sync = new JsonObject();
            sync.add("partner", a.get("partner"));
            store.sync.send(accountId, "updatePartnerTarget", sync);
            notice.addProperty("content", "您的" + name + "申请已通过");
        } else {
            applications.put(accountId + ":" + level, REFUSED);
            notice.addProperty("content", "您的" + name + "申请未通过：" + reason);
        }
        store.notify(accountId, 114, notice);
    }
}
