/*
 * Robolectric tests of the partner screens and of exchanging points for an ad, run against
 * JobTest's backend. newAccount or newPartner must run first: they fill the account, token and
 * mobile fields that ad() and the tests' server calls use. The tests walk the UI through started
 * intents, fake the gallery and the cropper's results, and check what the backend stored after
 * each step. The operator's side is simulated by calling the review and audit actions directly.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.AdvertActions;
import backend.PartnerActions;
import com.google.gson.JsonObject;
import com.torbeto.dianniu.adapter.BaseDynamicAdapter;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.ui.AdImageCutActivity;
import com.torbeto.dianniu.ui.AdInfoActivity;
import com.torbeto.dianniu.ui.ExchangeActivity;
import com.torbeto.dianniu.ui.MainActivity;
import com.torbeto.dianniu.ui.MyKnowledgeActivity;
import com.torbeto.dianniu.ui.PartnerActivity;
import com.torbeto.dianniu.ui.PartnerRuleActivity;
import com.torbeto.dianniu.ui.SendAdActivity;
import com.torbeto.dianniu.viewpager.PartnerFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

/**
 * The partner programme, points for an ad, and the advertiser's half of ads in the feed. Set-up points are set
 * in the store (earning them is other jobs' part); the operator's reviews are
 * PartnerActions.review and AdvertActions.audit.
 */
public class PartnerJobsTest extends JobTest {
    /**
     * The account id of the last newAccount call; a second call in the same test replaces it,
     * along with token and mobile.
     */
    private int account;
    private String token, mobile;

    private static AdvertActions adverts() {
        return backend.group(AdvertActions.class);
    }

    /** a signed-in account with a complete profile (open to level 2) and the points */
    private void newAccount(int points) {
        mobile = register("secret1");
        token = signIn(mobile, "secret1").getToken();
        account = backend.store.accountIdByMobile(mobile);
        call(token, "account.modify", args("realName", "小王", "headPic", "h.jpg", "sex", 1));
        // addProperty replaces the stored score, so later checks compare against exact numbers,
        // e.g. 400 before an exchange and 100 after.
        backend.store.account(account).addProperty("score", points); // in all, with what the profile earned
    }

    /** a level-1 partner (its industry auth set in the store: another job's), signed in again */
    private void newPartner(int points) {
        newAccount(points);
        backend.store.account(account).addProperty("isIndustryAuthority", true);
        call(token, "account.partner.apply", null);
        // Approves the application at level 1.
        backend.group(PartnerActions.class).review(account, 1, null);
        // Signs in again so the token belongs to a session opened after the approval.
        token = signIn(mobile, "secret1").getToken();
    }

    private JsonObject ad(int row) {
        // With rows set to 1, page row returns a single ad, so ad(0) is the first one in the list.
        return call(token, "account.advert.list", args("page", row, "rows", 1)).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static Button applyButton(PartnerActivity a, int level) throws Exception {
        // An array holds the result because the lambda cannot assign a local variable.
        Button[] found = new Button[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Matches by the fragment's image_level argument and needs its view built; if
                // several match, the last one wins.
                if (f instanceof PartnerFragment && f.getView() != null && f.getArguments().getInt("image_level") == level) {
                    found[0] = (Button) f.getView().findViewById(R.id.vp_item_btn);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogTitle() {
        return ((TextView) dialog().findViewById(R.id.custom_dialog_title)).getText().toString();
    }

    private static ListAdapter rows(ExchangeActivity ex) {
        ListView list = ((com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView)
                ex.findViewById(R.id.exchange_pull_refresh_view)).getRefreshableView();
        return items(list);
    }

    /** the ad row of the list under v (the 动态 feed), scrolled into view */
    private static View adRow(View v) {
        // Only the dynamic feed's RecyclerView is searched; the first row marked advert == 1 is
        // scrolled to.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof BaseDynamicAdapter) {
            RecyclerView list = (RecyclerView) v;
            List<QaResponse> rows = ((BaseDynamicAdapter) list.getAdapter()).getList();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).advert == 1) {
                    list.scrollToPosition(i);
                    RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                    // Null until the scrolled row has been laid out, so callers retry inside
                    // waitFor.
                    return h == null ? null : h.itemView;
                }
            }
        }
        View found = null;
        // Depth-first through the children, stopping at the first ad row found.
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
            found = adRow(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    /** MainActivity → the "me" tab (which loads the points) → PartnerActivity */
    private PartnerActivity openPartner(int points) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_me).performClick();
        // Waits until the tab has loaded the given score into the user data, so the partner screen
        // sees that number.
        waitFor(() -> main.findViewById(R.id.rl_partner) != null && new GlobalUserData().getScore() == points);
        click(main, R.id.rl_partner);
        return start(PartnerActivity.class, next(main));
    }

    @Test
    public void partnerProgrammeApplyRulesAndTasks() throws Exception {
        newAccount(0);
        PartnerActivity partner = openPartner(0);
        Button level2 = applyButton(partner, 2);
        // With the profile complete but no certification, level 1 cannot be applied for and level
        // 2 can.
        assertEquals("未满足条件", applyButton(partner, 1).getText().toString());
        assertEquals("立即申请", level2.getText().toString());
        level2.performClick();
        dialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> "审批中".equals(level2.getText().toString()));
        // The operator passes level 2, and the store then records partner as 2.
        backend.group(PartnerActions.class).review(account, 2, null);
        assertEquals(2, backend.store.account(account).get("partner").getAsInt());
        assertEquals("已获得", applyButton(start(PartnerActivity.class, null), 2).getText().toString());

        click(partner, R.id.partner_rule);
        assertTrue(opened(partner, PartnerRuleActivity.class));
        // Takes the rules page's intent off, so the task button's intent is the one checked next.
        next(partner);
        click(partner, R.id.task_know_btn);
        assertTrue(opened(partner, MyKnowledgeActivity.class));
    }

    @Test
    public void exchangePointsForAnAdThatRunsInTheFeed() throws Exception {
        newPartner(400);
        PartnerActivity partner = openPartner(400);
        click(partner, R.id.partner_exchange);
        ExchangeActivity ex = start(ExchangeActivity.class, next(partner));
        click(ex, R.id.exchange_rmb_btn);
        // Choosing cash copies the WeChat contact string to the clipboard.
        dialog().findViewById(R.id.copy_weichat_button).performClick();
        assertEquals(ex.getString(R.string.weichat),
                ((ClipboardManager) ex.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());

        click(ex, R.id.exchange_ad_btn);
        SendAdActivity send = start(SendAdActivity.class, next(ex));
        type(send, R.id.send_ad_content, "新品上市");
        type(send, R.id.send_ad_url, "www.example.com/shop");
        shadowOf(send.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(send, R.id.send_ad_imageBtn);
        File picked = new File(send.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.parse("content://gallery/images/7");
        // A fake gallery cursor: every column gives the path of the JPEG written above.
        shadowOf(send.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return picked.getPath(); }
            @Override public void close() { }
        });
        // The gallery hands back the content URI, and the screen then starts the cropper.
        shadowOf(send).receiveResult(next(send), Activity.RESULT_OK, new Intent().setData(uri));
        Intent toCut = next(send);
        AdImageCutActivity cut = start(AdImageCutActivity.class, toCut);
        click(cut, R.id.right_button);
        // The cropper's saved result goes back to the ad screen, which uploads it behind a dialog.
        shadowOf(send).receiveResult(toCut, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        waitFor(() -> !dialog().isShowing());
        click(send, R.id.right_button);
        waitFor(send::isFinishing);

        assertEquals(1, rows(ex).getCount());
        // 400 − 300 for the ad = 100.
        assertEquals(100, backend.store.account(account).get("score").getAsInt());
        JsonObject ad = ad(0);
        assertEquals(1, ad.get("status").getAsInt());
        // The stored ad image is the name the cropper returned.
        assertEquals(shadowOf(cut).getResultIntent().getStringExtra("headPic"), ad.get("advertImage").getAsString());

        // the advertiser's half of ads in the feed: passed by the operator, this ad is the one the 动态 feed shows and counts
        int id = ad.get("id").getAsInt();
        adverts().audit(id, null);
        // A dynamic post so the feed has rows around the ad.
        call(token, "account.quest.add", args("type", 2, "content", "店里上新了"));
        MainActivity main = start(MainActivity.class, null);
        View[] row = new View[1];
        waitFor(() -> (row[0] = adRow(main.findViewById(R.id.anonmous_listview))) != null);
        assertEquals("新品上市", ((TextView) row[0].findViewById(R.id.ad_content_spanTV)).getText().toString());
        row[0].findViewById(R.id.anomyous_ad_pic_iv).performClick();
        // Clicking the ad's picture raises its stored click count.
        waitFor(() -> adverts().ad(id).get("clicks").getAsInt() == 1);
        call(token, "account.advert.del", args("id", id)); // takes it out of the feed for the other tests
    }

    @Test
    public void historyRowsShowReasonViewEditAndDelete() throws Exception {
        newPartner(300);
        Files.write(backend.files.resolve("old.jpg"), new byte[]{1, 2, 3});
        call(token, "account.advert.add", args("content", "旧广告", "advertImage", "old.jpg", "toPageUrl", "https://example.com/a"));
        int id = ad(0).get("id").getAsInt();
        // A reason refuses the ad; the balance is 300 again after the refusal.
        adverts().audit(id, "图片与内容不符");
        assertEquals(300, backend.store.account(account).get("score").getAsInt());
        ExchangeActivity ex = start(ExchangeActivity.class, null);
        waitFor(() -> rows(ex).getCount() == 1);
        // The history row is built directly from the adapter, with no parent view.
        View row = rows(ex).getView(0, null, null);
        row.findViewById(R.id.exchange_result).performClick();
        assertEquals("图片与内容不符", dialogTitle());
        row.findViewById(R.id.exchange_ad_iv).performClick();
        Intent view = next(ex);
        assertEquals(AdInfoActivity.class.getName(), view.getComponent().getClassName());
        // Viewing the ad opens its landing page address in bundle.data.
        assertEquals("https://example.com/a", view.getStringExtra("bundle.data"));
        row.findViewById(R.id.exchange_edit).performClick();
        SendAdActivity edit = start(SendAdActivity.class, next(ex));
        assertEquals("旧广告", ((TextView) edit.findViewById(R.id.send_ad_content)).getText().toString());

        row.findViewById(R.id.exchange_delete).performClick();
        dialog().findViewById(R.id.custom_dialog_positive).performClick();
        // Confirming the delete removes the ad from the backend; the list is then empty.
        waitFor(() -> adverts().ad(id) == null);
        assertEquals(0, rows(ex).getCount());
    }

    @Test
    public void tooFewPointsNoPartnershipAndRepeatedApplicationsAreRefused() throws Exception {
        // 299 is one point short of the 300 an ad costs.
        newPartner(299);
        ExchangeActivity ex = start(ExchangeActivity.class, null);
        click(ex, R.id.exchange_ad_btn);
        assertEquals(ex.getString(R.string.no_enough_score_remark), dialogTitle());
        assertNull(next(ex));
        Files.write(backend.files.resolve("few.jpg"), new byte[]{1});
        JsonObject ad = args("content", "x", "advertImage", "few.jpg", "toPageUrl", "a.cn");
        // The server refuses with code 110, keeps the score and stores no ad.
        assertEquals(110, call(token, "account.advert.add", ad).get("code").getAsInt());
        assertEquals(299, backend.store.account(account).get("score").getAsInt());
        assertEquals(0, call(token, "account.advert.list", null).getAsJsonArray("data").size());

        // Replaces the fields with a new account that is neither a partner nor certified.
        newAccount(500);
        assertEquals("成为合伙人后才能兑换", call(token, "account.advert.add", ad).get("msg").getAsString());
        assertEquals("通过行业认证后才能申请", call(token, "account.partner.apply", null).get("msg").getAsString());
        call(token, "account.partner2.apply", null);
        // A second level-2 application while the first is pending is refused.
        assertEquals("申请正在审批中", call(token, "account.partner2.apply", null).get("msg").getAsString());
    }
}
