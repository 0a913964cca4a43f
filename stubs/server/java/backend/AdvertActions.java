// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Ads bought with points (the "Ad" exchange of ExchangeActivity): account.advert.list (one's own,
 * newest first), account.advert.add (new, or again after a refusal when it names the id),
 * account.advert.del, and account.advert.click (the feeds count a tap on an ad's picture).
 * Running ads go into the 动态 feed (feedAds, which QuestActions asks; the only feed whose screen
 * opens an ad row as an ad and reports its taps), newest first; the feed row's id is the ad's
 * questId, which is what account.advert.click names.
 *
 * Exchanging is open to a level-1 partner (ExchangeActivity asks partner == 1) and an ad costs
 * COST points (the 300 the exchange screen asks for), taken when it is handed in; too few fail
 * with 110. An ad waits for the operator's audit (audit(..)), as the app's "审核中" says: passed
 * (status 2) it runs in the feeds; refused (status 3, auditContent the reason) its points come
 * back and it may be edited and handed in again, or deleted. Deleting one still waiting gives
 * its points back; deleting a running one takes it out of the feeds.
 */
public class AdvertActions {
    static final int COST = 300;
    static final int AUDIT = 1, PASSED = 2, REFUSED = 3;
    /** the keys of the app's data.AdvertListData */
    private static final String[] KEYS = {"id", "questId", "content", "advertImage", "toPageUrl", "status", "auditContent"};

    private final Backend backend;
    private final Store store;
    /** every ad, oldest first, with its owner ("accountId") and taps ("clicks") besides KEYS */
    private final List<JsonObject> ads = new ArrayList<>();

    public AdvertActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("account.advert.list", this::list);
        backend.register("account.advert.add", this::add);
        backend.register("account.advert.del", this::del);
        backend.register("account.advert.click", this::click);
    }

    /** page is the offset (ExchangeActivity sends page number × rows), rows the count */
    private Object list(Call c) {
        int me = c.accountId();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject ad : Store.newestFirst(ads)) {
            if (ad.get("accountId").getAsInt() == me) {
                mine.add(ad);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject ad : c.page(mine)) {
            JsonObject row = new JsonObject();
            for (String k : KEYS) {
                row.add(k, ad.get(k));
            }
            out.add(row);
        }
        return out;
    }

    private Object add(Call c) {
        int me = c.accountId();
        String content = c.required("content", "内容不能为空");
        String url = c.required("toPageUrl", "链接不能为空");
        String image = c.required("advertImage", "请选择广告图片");
        Path file = backend.files.resolve(image).normalize();
        if (!file.startsWith(backend.files) || !Files.isRegularFile(file)) {
            throw new Fail(1, "广告图片未上传");
        }
        if (store.account(me).get("partner").getAsInt() != 1) {
            throw new Fail(1, "成为合伙人后才能兑换");
        }
        JsonObject ad;
        boolean fresh = c.integer("id") == null;
        if (fresh) {
            ad = new JsonObject();
            ad.addProperty("id", store.nextId());
            ad.addProperty("accountId", me);
            ad.addProperty("questId", 0);
            ad.addProperty("clicks", 0);
        } else {
            ad = own(me, c.integer("id"));
            if (ad.get("status").getAsInt() != REFUSED) {
                throw new Fail(1, "只有未通过审核的广告可以修改");
            }
        }
        store.spendScore(me, COST, "兑换广告");
        ad.addProperty("content", content);
        ad.addProperty("advertImage", image);
        ad.addProperty("toPageUrl", url);
        ad.addProperty("status", AUDIT);
        ad.add("auditContent", null);
        if (fresh) {
            ads.add(ad);
        }
        store.print("advert " + ad.get("id") + " handed in by " + me);
        return null;
    }

    private Object del(Call c) {
        int me = c.accountId();
        JsonObject ad = own(me, c.integer("id", 0));
        ads.remove(ad);
        if (ad.get("status").getAsInt() == AUDIT) {
            store.addScore(me, COST, "撤回广告，退还积分");
        }
        return null;
    }

    /** the running ads as the 动态 feed (type 2) shows them (data.QaResponse keys), newest first */
    List<JsonObject> feedAds(int type, int viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = ads.size() - 1; i >= 0 && type == 2; i--) {
            JsonObject ad = ads.get(i);
            if (ad.get("status").getAsInt() == PASSED) {
                int owner = ad.get("accountId").getAsInt();
                JsonObject row = new JsonObject();
                row.add("id", ad.get("questId"));
                row.addProperty("accountId", owner);
                row.addProperty("type", 2);
                row.add("content", ad.get("content"));
                row.add("questImgs", ad.get("advertImage"));
                row.add("advertToPageUrl", ad.get("toPageUrl"));
                row.add("userInfo", store.userInfo(owner, viewer));
                row.addProperty("anonymous", 0);
                row.addProperty("goodCount", 0);
                row.addProperty("answerCount", 0);
                out.add(row);
            }
        }
        return out;
    }

    /** a tap on a running ad in a feed; advertId is the id of the feed's row */
    private Object click(Call c) {
        c.accountId();
        int id = c.integer("advertId", 0);
        for (JsonObject ad : ads) {
            if (ad.get("status").getAsInt() == PASSED && ad.get("questId").getAsInt() == id) {
                ad.addProperty("clicks", ad.get("clicks").getAsInt() + 1);
                return null;
            }
        }
        throw new Fail(1, "广告不存在");
    }

    private JsonObject own(int me, int id) {
        for (JsonObject ad : ads) {
            if (ad.get("id").getAsInt() == id && ad.get("accountId").getAsInt() == me) {
                return ad;
            }
        }
        throw new Fail(1, "广告不存在");
    }

    /** the ad with the id, or null */
    public JsonObject ad(int id) {
        synchronized (backend) {
            for (JsonObject ad : ads) {
                if (ad.get("id").getAsInt() == id) {
                    return ad;
                }
            }
            return null;
        }
    }

    /**
     * The operator's audit of an ad waiting for it: reason null lets it run in the feeds,
     * otherwise refuses it with that reason and gives its points back.
     */
    public void audit(int id, String reason) {
        synchronized (backend) {
            audited(id, reason);
        }
    }

    private void audited(int id, String reason) {
        JsonObject ad = ad(id);
        if (ad == null || ad.get("status").getAsInt() != AUDIT) {
            throw new Fail(1, "没有待审核的广告");
        }
        int owner = ad.get("accountId").getAsInt();
        JsonObject notice = new JsonObject();
        if (reason == null) {
            ad.addProperty("status", PASSED);
            ad.addProperty("questId", store.nextId());
            notice.addProperty("content", "您的广告已通过审核");
        } else {
            ad.addProperty("status", REFUSED);
            ad.addProperty("auditContent", reason);
            store.addScore(owner, COST, "广告未通过审核，退还积分");
            notice.addProperty("content", "您的广告未通过审核：" + reason);
        }
        store.notify(owner, 114, notice);
    }
}
