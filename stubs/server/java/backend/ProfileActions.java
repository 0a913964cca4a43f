// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * A profile as others see it (account.detail) and editing one's own (account.modify), including the
 * privacy flags: dataPrivacy 1 shows the profile's details to friends only, beFriend 1 refuses
 * friend requests. A profile that is complete for the first time earns PROFILE_SCORE points.
 */
public class ProfileActions {
    private static final String[] EDITABLE = {"headPic", "realName", "sex", "describe", "industry", "post", "platform", "province", "city",
            "dataPrivacy", "beFriend"};
    /** what a stranger does not see of a profile that is shown to friends only (dataPrivacy 1) */
    private static final String[] PRIVATE = {"describe", "mobile", "industry", "post", "platform", "province", "city"};
    /** the points paid once, when a profile is first complete */
    public static final int PROFILE_SCORE = 10;
    private final Store store;
    /** the accounts already paid PROFILE_SCORE */
    private final Set<Integer> rewarded = new HashSet<>();

    public ProfileActions(Backend backend) {
        this.store = backend.store;
        backend.register("account.detail", this::detail);
        backend.register("account.modify", this::modify);
    }

    /** accountId: who is looking; friendId: whose profile (the app sends the same id for its own) */
    private Object detail(Call c) {
        int viewer = c.accountId();
        int id = c.integer("friendId", viewer);
        JsonObject a = store.account(id);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "headPic", "realName", "label", "describe", "sex", "partner", "score",
                "isIndustryAuthority", "isPerfectData", "beFriend", "dataPrivacy", "mobile",
                "industry", "post", "platform", "province", "city"}) {
            if (a.has(k)) {
                d.add(k, a.get(k));
            }
        }
        boolean friend = store.friends(viewer, id);
        if (id != viewer && !friend && a.has("dataPrivacy") && a.get("dataPrivacy").getAsInt() == 1) {
            for (String k : PRIVATE) {
                d.remove(k);
            }
        }
        d.addProperty("isFollow", store.following(viewer, id) ? 1 : 0);
        d.addProperty("isFriend", friend ? 1 : 0);
        d.addProperty("friendStatus", friend ? 2 : store.friendRequests.getOrDefault(viewer + ":" + id, 0));
        d.addProperty("friendRemarkName", store.remarks.get(viewer + ":" + id));
        d.addProperty("followCount", store.set(store.follows, id).size());
        d.addProperty("fansCount", store.fans(id).size());
        return d;
    }

    /** sets what the app sent (a missing value leaves the field as it was) */
    private Object modify(Call c) {
        JsonObject a = store.account(c.accountId());
        if (c.has("realName") && c.str("realName").trim().isEmpty()) {
            throw new Fail(1, "昵称不能为空");
        }
        for (String k : new String[]{"dataPrivacy", "beFriend"}) {
            Integer v = c.integer(k);
            if (c.has(k) && (v == null || (v != 0 && v != 1))) {
                throw new Fail(1, "参数错误");
            }
        }
        for (String k : EDITABLE) {
            if (c.has(k)) {
                a.add(k, c.args.get(k));
            }
        }
        if (c.has("industry")) { // the profile screen's label, as PerfectInfoActivity shows it
            a.addProperty("label", Store.text(a, "industry") + "/" + Store.text(a, "post") + "/" + Store.text(a, "platform")
                    + "|" + Store.text(a, "province") + Store.text(a, "city"));
        }
        // the head picture is optional on the app's profile screen (PerfectInfoActivity)
        a.addProperty("isPerfectData", !Store.text(a, "realName").isEmpty() && !Store.text(a, "sex").isEmpty());
        if (a.get("isPerfectData").getAsBoolean() && rewarded.add(c.accountId())) {
            store.addScore(c.accountId(), PROFILE_SCORE, "完善个人资料");
        }
        return null;
    }
}
