/*
 * Robolectric tests that drive the app's "me" tab and settings screens against the test backend
 * that JobTest exposes as backend.store, backend.files and backend.group. A test signs an account
 * in and opens the tab through me(), which starts MainActivity once and keeps it in main. It then
 * follows each started intent with next/open and checks both the screen and what the backend
 * stored. Screens started for a result are driven by sub() and answered with back(), and photo()
 * and qr() stand in for the camera and a scanned picture. Calls go in a fixed order: the tab must
 * exist before its rows are clicked, and a result is handed back only after the sub-screen's save
 * has finished it.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import backend.KnowledgeActions;
import backend.MeActions;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbeto.dianniu.adapter.FyAdapter;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.logical.*;
import com.torbeto.dianniu.ui.*;
import com.torbeto.dianniu.utils.Utils;
import java.io.FileOutputStream;
import java.nio.file.*;
import java.util.List;
import java.util.function.Predicate;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The "me" tab and the settings. */
public class MeJobsTest extends JobTest {
    /**
     * Null until the first me() call starts it, then reused by every later me() in the same test;
     * JUnit builds a new instance for each test, so it never carries over between tests.
     */
    private MainActivity main;

    @Before
    public void phone() throws Exception {
        // Granted before each test so the camera, photo-picking and external-storage steps run
        // without stopping at a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void completeProfileOpensTheGate() throws Exception {
        // A fresh account whose profile is still empty.
        signIn(register("secret1"), "secret1");
        // Scanning with an incomplete profile shows a dialog and starts nothing, which the next
        // two lines check.
        me(R.id.rl_scan);
        assertTrue(dialog().isShowing());
        assertNull(next(main));
        PerfectInfoActivity p = me(PerfectInfoActivity.class, R.id.edit_prefect_btn);
        // The page has finished loading the current profile once its waiting layout is gone.
        waitFor(() -> p.findViewById(R.id.waitting_layout).getVisibility() == View.GONE);
        back(p, sub(p, R.id.perfect_nickname_rl, R.id.niceNameET, "小明"));
        back(p, sub(p, R.id.perfect_signate_rl, R.id.signateEdit, "卖衣服的"));
        // Field 0 with null text only opens the sex screen; the choice is made by clicking its
        // radio button.
        Activity s = sub(p, R.id.perfect_sex_rl, 0, null);
        s.findViewById(R.id.sex_boy_radiobutton).performClick();
        back(p, s);
        // Industry, job and platform each check the grid item at position 1, which the saved
        // values later show as 鞋靴箱包, 运营 and 天猫.
        for (int row : new int[]{R.id.perfect_industry_rl, R.id.perfect_jobs_rl, R.id.perfect_platform_rl}) {
            AdapterView<?> grid = (s = sub(p, row, 0, null)).findViewById(R.id.trade_list_gridview);
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview_checktext).performClick();
            back(p, s);
        }
        p.findViewById(R.id.perfect_region_rl).performClick();
        // Confirms the region dialog without changing it, so its default choice is saved, here 北京市
        // 东城区.
        find(dialog().getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().equals("确定")).performClick();
        photo(p, R.id.perfect_head_rl);
        // After the photo comes back, the cropper is opened and saved; its intent's headPic extra
        // is the name of the uploaded file.
        back(p, s = open(p, CutImageActivity.class));
        String head = s.getIntent().getStringExtra("headPic");
        waitFor(() -> Files.exists(backend.files.resolve(head)));
        // The title bar's right button saves the whole profile, and the screen finishes once the
        // server has accepted it.
        p.findViewById(R.id.right_button).performClick();
        waitFor(p::isFinishing);

        String saved = "";
        // Reads the stored fields in a fixed order, each followed by a space; sex is stored as 1
        // for the boy choice.
        for (String k : "realName sex describe industry post platform province city headPic".split(" ")) {
            saved += backend.store.account(GlobalContext.getAccountId()).get(k).getAsString() + " ";
        }
        assertEquals("小明 1 卖衣服的 鞋靴箱包 运营 天猫 北京市 东城区 " + head + " ", saved);
        // The tab shows the label as industry/post/platform|province+city.
        assertEquals("小明 鞋靴箱包/运营/天猫|北京市东城区", text(main, R.id.dn_name) + " " + text(main, R.id.label_id));
        click(main, R.id.rl_scan);
        assertTrue(opened(main, WeChatCaptureActivity.class));

        // the label comes back from the server when the tab reloads, and others see it
        int me = GlobalContext.getAccountId();
        ((TextView) main.findViewById(R.id.label_id)).setText("");
        click(main, R.id.main_tab_home);
        click(main, R.id.main_tab_me);
        waitFor(() -> "鞋靴箱包/运营/天猫|北京市东城区".equals(text(main, R.id.label_id)));
        // A second account signs in and views the first one's profile page by its id.
        signIn(register("secret1"), "secret1");
        HeadInfoActivity page = start(HeadInfoActivity.class, new Intent().putExtra("com.intent.friendId", me));
        waitFor(() -> "鞋靴箱包/运营/天猫|北京市东城区".equals(text(page, R.id.head_info_label)));
    }

    @Test
    public void industryCertificationWaitsForReview() throws Exception {
        member();
        IndustryAuthActivity auth = me(IndustryAuthActivity.class, R.id.rl_Auth);
        waitFor(() -> "确认上传".equals(text(auth, R.id.two_auth_submit)));
        for (int slot : new int[]{R.id.imageButton_ID_face, R.id.imageButton_ID_back, R.id.imageButton_other}) {
            // The file count before this upload; the wait below needs one more file and the
            // progress dialog closed.
            int files = backend.files.toFile().list().length;
            photo(auth, slot);
            waitFor(() -> backend.files.toFile().list().length > files && !dialog().isShowing());
        }
        auth.findViewById(R.id.see_sample).performClick();
        open(auth, IndustrySampleActivity.class);
        auth.findViewById(R.id.two_auth_submit).performClick();
        waitFor(auth::isFinishing);
        // Reopening the screen after submitting shows the pending state.
        IndustryAuthActivity again = start(IndustryAuthActivity.class, null);
        waitFor(() -> "待审批".equals(text(again, R.id.two_auth_submit)));
        // A review with a reason refuses the application, and the screen then shows a text
        // beginning with 审批不通过.
        backend.group(MeActions.class).review(GlobalContext.getAccountId(), "照片不清晰");
        IndustryAuthActivity refused = start(IndustryAuthActivity.class, null);
        waitFor(() -> text(refused, R.id.two_auth_submit).startsWith("审批不通过"));
        refused.findViewById(R.id.two_auth_submit).performClick();
        waitFor(refused::isFinishing);
    }

    @Test
    public void privacyAndPasswordFromAccountInfo() throws Exception {
        String mobile = member();
        AccountInfoActivity info = setting(AccountInfoActivity.class, R.id.rl_account);
        assertEquals(mobile, text(info, R.id.account_info_mobile_tv));
        info.findViewById(R.id.rl_privacy_setting).performClick();
        PrivacySettingActivity privacy = open(info, PrivacySettingActivity.class);
        // Both rows are set to the dialog's "none" choice.
        for (int row : new int[]{R.id.rl_privacy_check_info, R.id.rl_privacy_add_friend}) {
            privacy.findViewById(row).performClick();
            dialog().findViewById(R.id.privacy_none_button).performClick();
        }
        JsonObject a = backend.store.account(GlobalContext.getAccountId());
        // Waits until the two stored flags add up to 2, the sum the two choices produce.
        waitFor(() -> a.get("beFriend").getAsInt() + a.get("dataPrivacy").getAsInt() == 2);
        // Another account's session asks for this profile and gets no industry field back.
        JsonObject seen = call(token(register("secret1")), "account.detail", args("friendId", a.get("id")));
        assertFalse(seen.getAsJsonObject("data").has("industry"));
        tick();
        info.findViewById(R.id.rl_modify_password).performClick();
        // The change-password screen starts with the account's mobile filled in and not editable.
        ForgetActivity pwd = open(info, ForgetActivity.class);
        assertEquals(mobile, text(pwd, R.id.forget_mobile));
        assertFalse(pwd.findViewById(R.id.forget_mobile).isFocusable());
    }

    @Test
    public void feedbackIsSentAndListed() throws Exception {
        signIn(register("secret1"), "secret1");
        FeedbackListActivity list = me(FeedbackListActivity.class, R.id.rl_feedback);
        list.findViewById(R.id.right_button).performClick();
        FeedbackActivity f = open(list, FeedbackActivity.class);
        type(f, R.id.feedback_content, "希望增加夜间模式");
        type(f, R.id.feedback_contact, "qq 12345");
        f.findViewById(R.id.feedback_submit).performClick();
        waitFor(f::isFinishing);
        // A new list screen loads from the server; the first data row sits just after any header
        // views.
        ListView rows = list(start(FeedbackListActivity.class, null), R.id.feedback_list, 1);
        assertEquals("希望增加夜间模式", ((com.torbeto.dianniu.data.FeedbackData) rows.getItemAtPosition(rows.getHeaderViewsCount())).getContent());
    }

    @Test
    public void logOutEndsAutoLogin() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Stores the mobile, the MD5 of the password and the auto-login flag as a previous login
        // would.
        SharedPreferencesUtils.setUserName(app, register("secret1"));
        SharedPreferencesUtils.setPassword(app, Utils.Md5("secret1"));
        SharedPreferencesUtils.setAutoLoginStatus(app, true);
        SplashActivity auto = start(SplashActivity.class, null);
        // With those preferences the splash goes straight to the main screen.
        waitFor(() -> opened(auto, MainActivity.class));
        SettingActivity set = me(SettingActivity.class, R.id.rl_sets);
        set.findViewById(R.id.rl_exist).performClick();
        // Confirms the log-out dialog.
        dialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> opened(set, LoginActivity.class));
        assertFalse(SharedPreferencesUtils.getAutoLoginStatus(set));
        // With auto-login cleared, a new splash goes to the login screen instead.
        assertTrue(opened(start(SplashActivity.class, null), LoginActivity.class));
    }

    @Test
    public void updateCheckOffersANewerVersion() throws Exception {
        signIn(register("secret1"), "secret1");
        SettingActivity set = me(SettingActivity.class, R.id.rl_sets);
        click(set, R.id.rl_check_update);
        // With the seeded version unchanged, the check reports the app as current.
        waitFor(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject was = backend.seed.getAsJsonObject("version").deepCopy();
        try {
            // Replaces the seed's version record; the finally block puts the copy back so later
            // tests see the original.
            backend.seed.add("version", args("versionCode", 2, "versionName", "1.1.0", "downloadUrl", "dianniu-1.1.0.apk"));
            set.findViewById(R.id.rl_check_update).performClick();
            waitFor(() -> dialog() != null && dialog().findViewById(R.id.custom_dialog_positive) != null);
            assertEquals("发现新版本 1.1.0", ((TextView) dialog().findViewById(R.id.custom_dialog_title)).getText().toString());
            dialog().findViewById(R.id.custom_dialog_positive).performClick();
            // Confirming starts the download and says so in a toast.
            assertEquals("正在下载新版本，完成后请在通知栏点击安装", ShadowToast.getTextOfLatestToast());
        } finally {
            backend.seed.add("version", was);
        }
    }

    @Test
    public void conventionsAgreementsAndAboutOpen() throws Exception {
        signIn(register("secret1"), "secret1");
        SettingActivity set = me(SettingActivity.class, R.id.rl_sets);
        Class<?>[] pages = {SelfConventionActivity.class, UserAgreementActivity.class, PrivacyAgreementActivity.class, AboutActivity.class};
        int[] rows = {R.id.rl_self_discipline, R.id.rl_user_agreement, R.id.rl_privacy_agreement, R.id.rl_about};
        // rows and pages are matched by index; each opened page must show a non-empty title.
        for (int i = 0; i < rows.length; i++) {
            click(set, rows[i]);
            assertFalse(text(open(set, pages[i].asSubclass(Activity.class)), R.id.title).isEmpty());
        }
    }

    @Test
    public void shareTheAppThroughTheShareSheet() throws Exception {
        signIn(register("secret1"), "secret1");
        // With a null class, setting() returns the settings screen itself, so next() gives the
        // chooser intent it started.
        Intent chooser = next(setting(null, R.id.rl_share_to_friends));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, whose text begins with the app's share string.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_share_content)));
    }

    @Test
    public void scanRoutesLoginCodesAndText() throws Exception {
        member();
        WeChatCaptureActivity scan = me(WeChatCaptureActivity.class, R.id.rl_scan);
        // A web login code fetched without a session, then wrapped in JSON and drawn as a QR code
        // for the scanner.
        String code = data(call(null, "login.web.qrcode.get", null)).get("loginQRcode").getAsString();
        assertTrue(scan.decodeImage(qr("{\"loginQRcode\":\"" + code + "\"}")));
        ScanLoginActivity login = open(scan, ScanLoginActivity.class);
        login.findViewById(R.id.scan_login_confirm).performClick();
        waitFor(login::isFinishing);
        // Confirming records the signed-in account as the owner of that code in webLogins.
        assertEquals(GlobalContext.getAccountId(), (int) backend.group(MeActions.class).webLogins.get(code));
        scan = start(WeChatCaptureActivity.class, null);
        // Text that is not a login code opens the result screen, which shows it as is.
        scan.decodeImage(qr("hello dianniu"));
        assertEquals("hello dianniu", text(open(scan, ScanResultActivity.class), R.id.scan_tv));
    }

    @Test
    public void myQrCardOpensMyProfile() throws Exception {
        member();
        MyQRCodeActivity card = me(MyQRCodeActivity.class, R.id.qrcode_Imagebutton);
        WeChatCaptureActivity scan = start(WeChatCaptureActivity.class, null);
        // The card's own picture fed back into the scanner opens this account's profile.
        assertTrue(scan.decodeImage(((BitmapDrawable) ((ImageView) card.findViewById(R.id.my_qrcode_iv)).getDrawable()).getBitmap()));
        Intent profile = next(scan);
        assertEquals(HeadInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(GlobalContext.getAccountId(), profile.getSerializableExtra("com.intent.friendId"));
    }

    @Test
    public void myDynamicsAndFengyu() throws Exception {
        // Two members are made, so the app stays signed in as the second one, the same account
        // that token belongs to.
        String other = token(member());
        String token = token(member());
        // Type 2 posts appear under dynamics and type 100 under 疯语, one own post and one answered
        // post for each.
        post(token, 2, "我的动态");
        post(token, 100, "我的疯语");
        call(token, "account.quest.answer.add", args("questId", post(other, 2, "别人的动态"), "content", "赞", "pid", 0));
        call(token, "account.quest.answer.add", args("questId", post(other, 100, "别人的疯语"), "content", "嗯", "pid", 0));
        // Each tab of the screen shows one row: the own post and the one answered.
        shows(me(MyAmActivity.class, R.id.rl_anonymous), 1, 1);
        tick();
        MyAmActivity fengyu = me(MyAmActivity.class, R.id.rl_fengyu);
        shows(fengyu, 1, 1);

        // a pull-down puts what is new first, and keeps each post once
        call(token, "account.quest.answer.add", args("questId", post(other, 100, "新的疯语"), "content", "好", "pid", 0));
        PartInFyFragment joined = (PartInFyFragment) fengyu.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PartInFyFragment).findFirst().get();
        // Pulls down on the "joined" tab after answering a third 疯语.
        joined.onRefresh();
        List<QaResponse> rows = ((FyAdapter) ((RecyclerView) find(joined.getView(), v -> v instanceof RecyclerView)).getAdapter()).getList();
        // The newest answered post comes first and the list keeps two rows, with no duplicates.
        waitFor(() -> rows.size() == 2 && "新的疯语".equals(rows.get(0).content));
        assertEquals("别人的疯语", rows.get(1).content);
    }

    @Test
    public void myQuestionsAndAnswers() throws Exception {
        String other = token(member());
        String token = token(member());
        // Two own questions and one answered question by the other account, hence 2 and 1 in the
        // tabs.
        post(token, 1, "怎么开店？");
        post(token, 1, "怎么推广？");
        call(token, "account.quest.answer.add", args("questId", post(other, 1, "怎么选品？"), "content", "看数据", "pid", 0));
        shows(me(MyQAnswerActivity.class, R.id.rl_myquestion), 2, 1);
    }

    @Test
    public void pointsAreEarnedForProfileCertificationAndKnowledge() throws Exception {
        String token = token(member());
        int me = GlobalContext.getAccountId();
        // The certification request refers to these files, so they must exist first.
        for (String pic : new String[]{"id1.jpg", "id2.jpg", "trade.jpg"}) {
            Files.write(backend.files.resolve(pic), new byte[]{1});
        }
        call(token, "account.industry.add", args("idBeforePic", "id1.jpg", "idAfterPic", "id2.jpg", "industryPic", "trade.jpg"));
        // A review with a null reason passes the certification.
        backend.group(MeActions.class).review(me, null);
        int article = data(call(token, "account.knowledge.add", args("subject", "开店", "content", "先选品"))).get("id").getAsInt();
        backend.group(KnowledgeActions.class).review(article, KnowledgeActions.STATUS_PASS, null, 0);
        backend.store.spendScore(me, 6, "阅读知识");
        MyScoreActivity scores = me(MyScoreActivity.class, R.id.score_ll);
        // 10 for the profile + 20 for the certification + 5 for the article − 6 spent = 29.
        waitFor(() -> "29".equals(text(main, R.id.my_score_count)));
        ListView rows = list(scores, R.id.score_pullListView, 4);
        String shown = "";
        for (int i = 0; i < 4; i++) {
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
            shown += text(row, R.id.score_item_content) + " " + text(row, R.id.score_item_scores) + ";";
        }
        // Rows are listed newest first.
        assertEquals("阅读知识 -6;发布知识《开店》 +5;通过行业认证 +20;完善个人资料 +10;", shown);
        scores.findViewById(R.id.right_button).performClick();
        assertTrue(opened(scores, ScoreRuleActivity.class));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        String token = token(member());
        NiceNameEdit n = start(NiceNameEdit.class, new Intent().putExtra("intent_nice_name", "老王"));
        // A nickname of only spaces is refused on the phone with a toast, and the screen stays
        // open.
        type(n, R.id.niceNameET, "   ");
        n.findViewById(R.id.right_button).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(n.isFinishing());
        // The server also answers code 1 for a blank name.
        assertEquals(1, call(token, "account.modify", args("realName", " ")).get("code").getAsInt());
        FeedbackActivity f = start(FeedbackActivity.class, null);
        type(f, R.id.feedback_contact, "qq 1");
        f.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        // The server refuses empty feedback content with code 1 as well.
        assertEquals(1, call(token, "account.feedback.add", args("content", "", "contactWay", "qq 1")).get("code").getAsInt());

        String code = data(call(null, "login.web.qrcode.get", null)).get("loginQRcode").getAsString();
        // The same code is confirmed twice: the first time finishes the screen, the second shows
        // the expired toast and keeps it open.
        for (int i = 0; i < 2; i++) {
            ScanLoginActivity s = start(ScanLoginActivity.class, new Intent().putExtra("intent.knowledge.content", code));
            s.findViewById(R.id.scan_login_confirm).performClick();
            waitFor(() -> s.isFinishing() || "二维码已失效，请刷新后重新扫描".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(i == 0, s.isFinishing());
        }
    }

    // ---- helpers ----

    /** a signed-in account with a complete profile; returns its mobile */
    private static String member() {
        String mobile = register("secret1");
        // Fills every profile field with the sign-in token, then signs in again so the app's
        // session starts after the change.
        call(signIn(mobile, "secret1").getToken(), "account.modify", args("realName", "老王", "sex", 1,
                "industry", "服装服饰", "post", "店长", "platform", "淘宝", "province", "北京市", "city", "东城区"));
        signIn(mobile, "secret1");
        return mobile;
    }

    /** a session of the account that leaves the app's own session as it is */
    private static String token(String mobile) {
        // The password is sent as its MD5 hash, the same form kept in the preferences; only the
        // returned token is used.
        return data(call(null, "account.login", args("mobile", mobile, "pwd", Utils.Md5("secret1")))).get("token").getAsString();
    }

    private static int post(String token, int type, String content) {
        // Returns the new post's id; type is 1 for questions, 2 for dynamics and 100 for 疯语 as
        // these tests use them.
        return data(call(token, "account.quest.add", args("type", type, "content", content))).get("id").getAsInt();
    }

    /** opens the "me" tab (once) and clicks a row there */
    private void me(int row) throws Exception {
        // Only the first call starts the main screen; later calls just click the row.
        if (main == null) {
            main = start(MainActivity.class, null);
            click(main, R.id.main_tab_me);
            // The tab is ready once the requested row exists.
            waitFor(() -> main.findViewById(row) != null);
            // Drains intents already started, so the next next(main) returns the one the row click
            // starts.
            while (next(main) != null) {
                // the home tab's own permission requests
            }
        }
        click(main, row);
    }

    private <T extends Activity> T me(Class<T> cls, int row) throws Exception {
        me(row);
        // Fails unless the row started a cls; that screen is then started with the same intent.
        return open(main, cls);
    }

    /** the screen that "from" started, which must be a cls */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = next(from);
        // The started intent must name cls; it is reused for start so its extras reach the screen.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    /** clicks a row of the settings (opened from the "me" tab); returns the screen it opened, or the settings */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T setting(Class<T> cls, int row) throws Exception {
        SettingActivity set = me(SettingActivity.class, R.id.rl_sets);
        set.findViewById(row).performClick();
        // The cast is unchecked, so a null cls gives back the settings screen whatever type the
        // caller expects.
        return cls == null ? (T) set : open(set, cls);
    }

    /** clicks the host's row, opens the screen it started for a result and types the text into its field */
    private static Activity sub(Activity host, int row, int field, String text) throws Exception {
        host.findViewById(row).performClick();
        Intent i = next(host);
        // The class is read from the started intent, so any sub-screen works; field is ignored
        // when text is null.
        Activity s = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        if (text != null) {
            type(s, field, text);
        }
        return s;
    }

    /** the rows of a screen's pull-to-refresh list, once it shows this many */
    private static ListView list(Activity a, int id, int rows) throws Exception {
        ListView l = ((com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        // Waits until the adapter holds exactly rows data items besides the header and footer
        // views.
        waitFor(() -> l.getAdapter().getCount() == rows + l.getHeaderViewsCount() + l.getFooterViewsCount());
        return l;
    }

    /** clicks the sub-screen's save and hands its result back to the host */
    private static void back(Activity host, Activity sub) {
        sub.findViewById(R.id.right_button).performClick();
        // The save must have finished the sub-screen before its result is handed over.
        assertTrue(sub.isFinishing());
        // Passes the intent the sub-screen was started with, its result code and its data to the
        // host's onActivityResult.
        shadowOf(host).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** picks "take a photo" on the host's row and lets the camera hand back a picture */
    private static void photo(Activity host, int row) throws Exception {
        host.findViewById(row).performClick();
        dialog().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = next(host);
        // Stands in for the camera by writing a 64×64 JPEG to temp.jpg in external storage; the
        // result carries no data intent.
        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/temp.jpg")) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** opens each tab of a "my ..." screen in turn and checks the rows it shows */
    private static void shows(android.support.v4.app.FragmentActivity a, int... rows) throws Exception {
        // rows[i] is the number of items expected on tab i.
        for (int tab = 0; tab < rows.length; tab++) {
            ((android.support.v4.view.ViewPager) a.findViewById(R.id.my_tabs_pager)).setCurrentItem(tab);
            int t = tab;
            // Waits until every tab has a fragment view and this tab shows the expected count.
            waitFor(() -> counts(a).length == rows.length && counts(a)[t] == rows[t]);
            settle();
            // Checked again after settle(), so a later reload that changes the count still fails.
            assertEquals(rows[t], counts(a)[t]);
        }
    }

    private static int[] counts(android.support.v4.app.FragmentActivity a) {
        // One count for each fragment that has a view, in the fragment manager's order; each
        // fragment's first RecyclerView is used.
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).mapToInt(f ->
                ((RecyclerView) find(f.getView(), v -> v instanceof RecyclerView)).getAdapter().getItemCount()).toArray();
    }

    /** a QR code of the text, as the scanner's picture */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Walks all 40000 pixels row by row: x = i % 200 and y = i / 200, so i = 201 is pixel (1,
        // 1).
        for (int i = 0; i < 200 * 200; i++) {
            b.setPixel(i % 200, i / 200, m.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
        }
        return b;
    }

    /**
     * Depth-first search that tests the root before its children and returns the first match, or
     * null when nothing matches.
     */
    private static View find(View root, Predicate<View> what) {
        if (what.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), what);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static android.app.Dialog dialog() {
        // The latest dialog Robolectric has seen, or null if none has been shown.
        return ShadowDialog.getLatestDialog();
    }

    private static JsonObject data(JsonObject answer) {
        return answer.getAsJsonObject("data");
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, title bar included.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
