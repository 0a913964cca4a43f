/*
 * Exercises product trials end to end. Each test sets up merchants, applicants and trials on the
 * shared backend through direct calls, then drives the app's screens and checks both what they
 * show and the backend state. Setup helpers run through separate sessions via as(), so the app's
 * own sign-in is left as it is. Screen readers pull adapters, tab fragments and freshly bound rows
 * out of the activities. The joinStatus values the tests expect are 0 not applied, 1 applied, 2
 * won and 3 not won.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.ProfileActions;
import backend.TrialActions;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.tencent.qcloud.timchat.utils.ChatActivity;
import com.torbeto.dianniu.adapter.ShopActAdapter;
import com.torbeto.dianniu.data.TrialData;
import com.torbeto.dianniu.manager.TrialAddManager;
import com.torbeto.dianniu.ui.ActDetailActivity;
import com.torbeto.dianniu.ui.MainActivity;
import com.torbeto.dianniu.ui.MyPartInActActivity;
import com.torbeto.dianniu.ui.MyReleaseActActivity;
import com.torbeto.dianniu.ui.MyShopActActivity;
import com.torbeto.dianniu.ui.QaSearchActivity;
import com.torbeto.dianniu.ui.ShopActActivity;
import com.torbeto.dianniu.ui.ShopActManagerActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Product trials (a merchant gives products away to applicants it picks).
 * The screen that sends a trial (SendShopActActivity) has no launcher; its trials are sent through TrialAddManager.
 */
public class TrialJobsTest extends JobTest {

    @Test
    public void browseCampaignsAndApply() throws Exception {
        String name = "保温杯试用";
        String merchant = merchant();
        // Two products, approved at 5 points, which the apply button then shows as its cost.
        int trialId = publish(merchant, name, 2, 5);
        String applicant = applicant(20);
        signIn(applicant, "secret1");

        QaSearchActivity search = start(QaSearchActivity.class, null);
        click(search, R.id.other_include_act);
        ShopActActivity shop = start(ShopActActivity.class, next(search));
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.video_list)).getRefreshableView();
        // The list loads asynchronously, so the first row is read only after the adapter has one.
        waitFor(() -> rows(list).getCount() > 0);
        assertEquals(name, rows(list).getList().get(0).getName());
        // getView builds the row as the adapter would, and its whole-row layout is clicked to open
        // the trial's detail.
        rows(list).getView(0, null, list).findViewById(R.id.item_shop_act_all_layout).performClick();

        ActDetailActivity detail = start(ActDetailActivity.class, next(shop));
        waitFor(() -> name.equals(text(detail, R.id.name_tv)));
        assertEquals("立即申请（5积分）", text(detail, R.id.apply_btn));
        // A non-owner does not see the manage icon.
        assertEquals(View.GONE, detail.findViewById(R.id.manager_iv).getVisibility());
        click(detail, R.id.apply_btn);
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已申请，等待开奖", text(detail, R.id.apply_btn));
        // Worked score: the 20 points added at setup minus the 5-point cost leave 15 on top of the
        // profile-completion points.
        assertEquals(ProfileActions.PROFILE_SCORE + 15, backend.store.account(id(applicant)).get("score").getAsInt());
        assertEquals(1, desc(applicant, trialId).get("joinStatus").getAsInt());

        click(detail, R.id.head_follow_btn);
        // Following is checked in the backend store, not on screen.
        waitFor(() -> backend.store.following(id(applicant), id(merchant)));
        click(detail, R.id.share_btn);
        // The started intent wraps the actual share intent in EXTRA_INTENT, whose text should
        // begin with the trial name.
        Intent share = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(name));
    }

    @Test
    public void ownerDrawsTheWinnerAndChatsWithThem() throws Exception {
        String merchant = merchant();
        // One free product, so the first winner fills every place.
        int trialId = publish(merchant, "蓝牙耳机", 1, 0);
        String first = applicant(0);
        String second = applicant(0);
        apply(first, trialId);
        apply(second, trialId);

        signIn(merchant, "secret1");
        // Opened directly by trial id in the intent.id extra, while signed in as the owner.
        ActDetailActivity detail = start(ActDetailActivity.class, new Intent().putExtra("intent.id", trialId));
        // The owner sees the manage icon instead of the apply button, and the count text reflects
        // both applications.
        waitFor(() -> detail.findViewById(R.id.manager_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.apply_btn).getVisibility());
        assertEquals("已申请2人", text(detail, R.id.aleary_apply_tv));
        click(detail, R.id.manager_iv);

        ShopActManagerActivity manager = start(ShopActManagerActivity.class, next(detail));
        RecyclerView recycler = recycler(manager);
        waitFor(() -> recycler.getAdapter().getItemCount() == 2);
        // row() binds a fresh holder, so the click reaches the adapter's listener for position 0,
        // the first applicant.
        row(recycler, 0).findViewById(R.id.winner_tv).performClick();
        waitFor(() -> "已中奖".equals(((TextView) row(recycler, 0).findViewById(R.id.winner_tv)).getText().toString()));
        assertEquals(2, desc(first, trialId).get("joinStatus").getAsInt());
        // With the single place taken, the other applicant is marked not won (3) without any pick
        // of their own.
        assertEquals(3, desc(second, trialId).get("joinStatus").getAsInt());

        tick();
        row(recycler, 0).findViewById(R.id.contact_tv).performClick();
        assertTrue(opened(manager, ChatActivity.class));
        // The chat opens with the winner's identity, "dn_" followed by the account id, so account
        // 42 gives dn_42.
        assertEquals("dn_" + id(first), next(manager).getStringExtra("identify"));
    }

    @Test
    public void myPublishedAndJoinedTrialsByStatus() throws Exception {
        String merchant = merchant();
        // Four trials cover each audit outcome: approved free (won, lost), refused (-1) and never
        // audited (null).
        int won = publish(merchant, "面膜", 1, 0);
        int lost = publish(merchant, "口红", 1, 0);
        int refused = publish(merchant, "香水", 1, -1);
        publish(merchant, "洗发水", 1, null);
        String me = applicant(0);
        String other = applicant(0);
        apply(me, won);
        apply(me, lost);
        apply(other, lost);
        // Picks are made straight through the backend: me wins won and other wins lost, so me does
        // not win lost.
        as(merchant, "trial.order.lucky", args("trialId", won, "accountId", id(me)));
        as(merchant, "trial.order.lucky", args("trialId", lost, "accountId", id(other)));
        signIn(merchant, "secret1");

        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_tab_me);
        // The me tab shows its content after the click, so the entry is awaited before it is
        // clicked.
        waitFor(() -> main.findViewById(R.id.rl_act) != null);
        click(main, R.id.rl_act);
        MyShopActActivity mine = start(MyShopActActivity.class, next(main));
        click(mine, R.id.rl_release);
        MyReleaseActActivity release = start(MyReleaseActActivity.class, next(mine));
        // Four published trials fill eight rows across tabs 31 to 34, so a trial can appear in
        // more than one tab. Waiting for the total avoids reading half-loaded tabs.
        waitFor(() -> tab(release, 31).size() + tab(release, 32).size() + tab(release, 33).size() + tab(release, 34).size() == 8);
        assertEquals("审核中", tab(release, 32).get(0).getStatusDesc());
        assertEquals(lost, tab(release, 33).get(0).getId());
        assertEquals(refused, tab(release, 34).get(0).getId());

        // Switches the app's account while the same MyShopActActivity stays open, so the next
        // screen loads under me's session.
        signIn(me, "secret1");
        click(mine, R.id.rl_part_in);
        MyPartInActActivity joined = start(MyPartInActActivity.class, next(mine));
        // The two trials me joined fill four rows across tabs 21 to 23.
        waitFor(() -> tab(joined, 21).size() + tab(joined, 22).size() + tab(joined, 23).size() == 4);
        // Tab 22 lists the won trial and tab 23 the lost one, each with the matching status text.
        assertEquals(won, tab(joined, 22).get(0).getId());
        assertEquals("已中奖", tab(joined, 22).get(0).getStatusDesc());
        assertEquals(lost, tab(joined, 23).get(0).getId());
        assertEquals("未中奖", tab(joined, 23).get(0).getStatusDesc());
    }

    /** the profile gate before any request, then applying twice and with too few points */
    @Test
    public void applyingNeedsProfileAndPointsAndHappensOnce() throws Exception {
        // Two places at 15 points each.
        int trialId = publish(merchant(), "洗面奶", 2, 15);
        // A bare registration, with no profile and no points.
        String mobile = register("secret1");
        signIn(mobile, "secret1");
        ActDetailActivity detail = start(ActDetailActivity.class, new Intent().putExtra("intent.id", trialId));
        waitFor(() -> "洗面奶".equals(text(detail, R.id.name_tv)));
        click(detail, R.id.apply_btn);
        // The incomplete profile stops the tap at a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After settling, the backend still shows no application.
        settle();
        assertEquals(0, desc(mobile, trialId).get("joinStatus").getAsInt());

        completeProfile(mobile);
        // Signs in again after the profile was changed through a separate session, so the app's
        // stored login reflects it.
        signIn(mobile, "secret1");
        click(detail, R.id.apply_btn);
        // Profile points alone do not cover 15, so the apply is refused.
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, desc(mobile, trialId).get("joinStatus").getAsInt());

        // These 5 points are what the next apply needs to succeed.
        backend.store.addScore(id(mobile), 5, "签到");
        click(detail, R.id.apply_btn);
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        click(detail, R.id.apply_btn);
        waitFor(() -> "您已经申请过该试用".equals(ShadowToast.getTextOfLatestToast()));
        // The balance ends at exactly 0, so profile points plus 5 equal the 15-point cost. The
        // repeated apply charged nothing.
        assertEquals(0, backend.store.account(id(mobile)).get("score").getAsInt());
        // One application counted despite two taps.
        assertEquals(1, desc(mobile, trialId).get("alreadyJoinCount").getAsInt());
    }

    /** only the owner draws, and no more winners than products; then nobody else can apply */
    @Test
    public void onlyTheOwnerDrawsAndNoMoreThanTheAmount() throws Exception {
        String merchant = merchant();
        int trialId = publish(merchant, "剃须刀", 1, 0);
        String first = applicant(0);
        String second = applicant(0);
        apply(first, trialId);
        // One request body reused for all three picks.
        JsonObject pick = args("trialId", trialId, "accountId", id(first));
        // A non-owner's pick is refused.
        assertEquals("只有发布者可以管理该试用", msg(second, "trial.order.lucky", pick));
        // An empty msg means success, as in apply().
        assertEquals("", msg(merchant, "trial.order.lucky", pick));
        // Picking the same winner again is refused.
        assertEquals("该用户已中奖", msg(merchant, "trial.order.lucky", pick));
        // With one product and one winner, further applications are refused as full.
        assertEquals("该试用名额已满", msg(second, "trial.order.add", args("trialId", trialId)));
    }

    // --- the two sides

    /** a merchant with a complete profile and industry certification; returns the mobile */
    private static String merchant() {
        // Built as an applicant with no points, so the profile is complete, then certified by
        // flagging the account directly in the store.
        String mobile = applicant(0);
        backend.store.account(id(mobile)).addProperty("isIndustryAuthority", true);
        return mobile;
    }

    private static String applicant(int points) {
        String mobile = register("secret1");
        completeProfile(mobile);
        // Zero or negative points add nothing.
        if (points > 0) {
            backend.store.addScore(id(mobile), points, "签到");
        }
        return mobile;
    }

    private static void completeProfile(String mobile) {
        // realName is 用户 plus the mobile from index 7, so 12345678901 gives 用户8901. The mobile
        // needs at least seven characters.
        as(mobile, "account.modify", args("realName", "用户" + mobile.substring(7), "headPic", "h.jpg", "sex", 1));
    }

    /** sends a trial through the app's TrialAddManager; the operator then approves it at the score, refuses it (score < 0) or not yet (null) */
    private static int publish(String merchant, String name, int amount, Integer score) throws Exception {
        // TrialAddManager sends through the app, so the app is signed in as the merchant first.
        signIn(merchant, "secret1");
        JsonObject mine = args("page", 0, "rows", 1);
        // The amount goes as text. The other fields are the same for every trial.
        new TrialAddManager(RuntimeEnvironment.application).AddTrial("淘宝", "优选小店", "https://shop.example/1", name, "trial.jpg", "" + amount, "99");
        // The send is asynchronous, so a one-row first page of the merchant's pushed trials is
        // polled until it carries the name.
        waitFor(() -> as(merchant, "trial.list.push", mine).get("data").toString().contains(name));
        // Read again once the name shows, taking the id of that single row.
        int id = as(merchant, "trial.list.push", mine).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        if (score != null) {
            // Maps score onto the audit: 5 approves at 5, 0 approves free, and -1 refuses with a
            // reason and 0 points.
            backend.group(TrialActions.class).audit(id, score >= 0, score >= 0 ? "" : "图片不清晰", Math.max(score, 0));
        }
        return id;
    }

    private static void apply(String mobile, int trialId) {
        // An empty msg is success; any refusal message fails the test.
        assertEquals("", msg(mobile, "trial.order.add", args("trialId", trialId)));
    }

    /** runs the action in a session of the account's own, beside the app's */
    private static JsonObject as(String mobile, String action, JsonObject args) {
        // newToken opens a separate session for the account, so these calls leave the app's own
        // sign-in as it is.
        return call(backend.store.newToken(id(mobile)), action, args);
    }

    private static String msg(String mobile, String action, JsonObject args) {
        return as(mobile, action, args).get("msg").getAsString();
    }

    private static JsonObject desc(String mobile, int trialId) {
        // The trial's data as seen by that account, including its joinStatus and alreadyJoinCount.
        return as(mobile, "trial.desc", args("trialId", trialId)).getAsJsonObject("data");
    }

    private static int id(String mobile) {
        return backend.store.accountIdByMobile(mobile);
    }

    // --- reading the screens

    private static ShopActAdapter rows(ListView list) {
        return (ShopActAdapter) items(list);
    }

    /** the rows of the tab (a MyShopActFragment) with the status key */
    private static List<TrialData> tab(AppCompatActivity a, int statusKey) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments or not yet showing a view are skipped, so a tab that
            // isn't built yet ends in the AssertionError.
            if (f.getArguments() != null && f.getArguments().getInt("status") == statusKey && f.getView() != null) {
                return rows(((PullToRefreshListView) f.getView().findViewById(R.id.video_list)).getRefreshableView()).getList();
            }
        }
        throw new AssertionError("no tab " + statusKey);
    }

    private static RecyclerView recycler(Activity a) {
        ViewGroup g = (ViewGroup) a.findViewById(R.id.shop_act_manager_listview);
        // Scans the manager list's direct children for the first RecyclerView.
        for (int i = 0; ; i++) {
            if (g.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) g.getChildAt(i);
            }
        }
    }

    /** the row at the position, bound as the list shows it */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView r, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = r.getAdapter();
        // Creates and binds a new holder instead of reading an on-screen child, so the row exists
        // whether or not layout has run. Each call gives a new view.
        RecyclerView.ViewHolder h = a.onCreateViewHolder(r, a.getItemViewType(position));
        a.onBindViewHolder(h, position);
        return h.itemView;
    }

    private static String text(Activity a, int id) {
        // The cast fails for a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
