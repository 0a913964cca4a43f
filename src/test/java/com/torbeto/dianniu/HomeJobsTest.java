/*
 * Runs the home tab's flows end to end. Each test first seeds the backend directly through call()
 * and the backend's action groups, then signs the app in with me(), drives MainActivity and the
 * screens it opens, and checks both what is shown and what the backend stored. Views are found by
 * their visible text with text() and row(); started screens are taken from next() and launched
 * with start(). The tall-screen qualifier gives the lists room to lay out many rows, which matters
 * because text() only matches views that are shown.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import backend.*;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.dornetec.photo.photopickup.view.PhotoPickupActivity;
import com.torbeto.dianniu.adapter.BaseDynamicAdapter;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.tabstrip.fragments.QAFragment;
import com.torbeto.dianniu.ui.*;
import com.torbeto.dianniu.viewpager.MyViewPager;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The home tab: the feeds, a post's detail, search and publishing. */
@Config(qualifiers = "h1600dp")
public class HomeJobsTest extends JobTest {
    /**
     * Written as image file content and compared byte for byte after download, so only these exact
     * bytes matter here.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1};

    static QuestActions quests() {
        return backend.group(QuestActions.class);
    }

    /** a new account with a complete profile: its token */
    static String author(String name) {
        // Each author is a new account. The password's MD5 goes to account.login, and the returned
        // token is used to set name, head picture and sex so that rows can show the name.
        String mobile = register("secret1");
        String t = call(null, "account.login", args("mobile", mobile, "pwd", com.torbeto.dianniu.utils.Utils.Md5("secret1")))
                .getAsJsonObject("data").get("token").getAsString();
        call(t, "account.modify", args("realName", name, "headPic", "h.png", "sex", 1));
        return t;
    }

    /** the same, signed in as the app's session */
    static String me(String name) {
        // Finds the new account's mobile through its token and signs in with it, so the app's
        // session and the returned token belong to the same account.
        return signIn(backend.store.account(id(author(name))).get("mobile").getAsString(), "secret1").getToken();
    }

    static int id(String token) {
        // Unboxing throws NullPointerException for a token the backend does not know.
        return backend.store.tokens.get(token);
    }

    static int post(String token, int type, String content, Object... more) {
        // Extra arguments come as key-value pairs. Content, type and the anonymous flag are set
        // after them and win on a clash. type / 100 gives the flag 1 for type 100 and 0 for types
        // 1 and 2.
        com.google.gson.JsonObject a = args(more);
        a.addProperty("content", content);
        a.addProperty("type", type);
        a.addProperty("anonymous", type / 100);
        return call(token, "account.quest.add", a).getAsJsonObject("data").get("id").getAsInt();
    }

    static MainActivity home(int page, String shown) throws Exception {
        // page is the home pager index; the tests use 0 for dynamics, 1 for questions and 3 for
        // fengyu posts. The method returns only once a row with the given text is shown.
        MainActivity main = start(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.fistview_apsts)).setCurrentItem(page);
        row(main, shown);
        return main;
    }

    static TextView text(Object in, String words) {
        // Depth-first search from an activity's decor view, or from a given view, for the first
        // shown TextView whose text contains words. EditTexts match too. Returns null if nothing
        // matches.
        View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(words)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), words);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static View row(Activity a, String words) throws Exception {
        // Waits for the text to show, then climbs to the child of the nearest RecyclerView or
        // ListView, so the caller gets the whole row. Precondition: the text sits inside such a
        // list.
        waitFor(() -> text(a, words) != null);
        View v = text(a, words);
        while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void tap(Activity a, String words, int id) throws Exception {
        row(a, words).findViewById(id).performClick();
    }

    static void menu(int button) {
        // Clicks a button in the latest dialog; used for bottom menus and for confirm dialogs.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    static AnswerActions answers() {
        return backend.group(AnswerActions.class);
    }

    static Intent publish(MainActivity main, int option) throws Exception {
        // Opens the publish popup, picks an entry and returns the intent that entry started.
        click(main, R.id.release_button);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        return next(main);
    }

    @Test
    public void dynamicFeedOpensPostAuthorAndImage() throws Exception {
        // Puts the picture file among the backend's files under the name that questImgs refers to.
        Files.write(backend.files.resolve("s28.png"), PNG);
        String other = author("老王");
        int id = post(other, 2, "新店28", "questImgs", "s28.png");
        me("小李");
        MainActivity main = home(0, "新店28");
        // The tips header shows above the dynamic feed.
        assertNotNull(text(main.findViewById(R.id.notify_tv), "店纽小贴士"));
        assertNotNull(text(row(main, "新店28"), "老王"));
        tap(main, "新店28", R.id.anonymous_content);
        // Tapping the text opens the post's detail with its id in bundle_questId.
        assertEquals(id, next(main).getIntExtra("bundle_questId", 0));
        tap(main, "新店28", R.id.user_head);
        assertTrue(opened(main, HeadInfoActivity.class));
        // The HeadInfoActivity intent is dropped here so that the following next(main) returns the
        // one from the picture tap.
        next(main);
        GridView grid = (GridView) row(main, "新店28").findViewById(R.id.anony_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent full = next(main);
        start(MyViewPager.class, full);
        // The viewer's first URL must download exactly the stored bytes.
        try (InputStream in = new URL(full.getStringArrayListExtra("intent_extra_image_urls").get(0)).openStream()) {
            assertArrayEquals(PNG, Backend.read(in));
        }
    }

    @Test
    public void qaFeedPagesQuestionsOnly() throws Exception {
        // Eleven questions in all, with the oldest from a different author, plus one dynamic that
        // must stay out of the question feed.
        int old = post(author("老王"), 1, "旧问题29");
        String other = author("老张");
        post(other, 2, "动态29");
        for (int i = 0; i < 10; i++) {
            post(other, 1, "问题29-" + i);
        }
        me("小李");
        MainActivity main = home(1, "问题29-9");
        assertNull(text(main.findViewById(R.id.qa_fragment_listview), "动态29"));
        RecyclerView list = (RecyclerView) row(main, "问题29-9").getParent();
        List<QaResponse> rows = ((BaseDynamicAdapter) list.getAdapter()).getList();
        // The first page stops before the oldest question; onLoadMore brings it in.
        assertFalse(rows.stream().anyMatch(q -> q.id == old));
        ((QAFragment) main.getSupportFragmentManager().findFragmentByTag("tab0").getChildFragmentManager().getFragments().get(1)).onLoadMore();
        waitFor(() -> rows.stream().anyMatch(q -> q.id == old));
        // 11 is the ten new questions plus the old one, so paging added no duplicates.
        assertEquals(11, rows.stream().filter(q -> q.id >= old).count());
        tap(main, "问题29-9", R.id.anonymous_content);
        // A question's detail gets bundle_type 1.
        assertEquals(1, next(main).getIntExtra("bundle_type", 0));
    }

    @Test
    public void fengyuPostedAndAnsweredUnderAlias() throws Exception {
        String other = author("老王");
        post(other, 100, "加班32");
        String mine = me("小李");
        MainActivity main = home(3, "加班32");
        // A type 100 post carries the anonymous flag, and its row must not show the author's name.
        assertNull(text(row(main, "加班32"), "老王"));
        FengyuActivity fy = start(FengyuActivity.class, publish(main, R.id.pop_fengyu_tv));
        type(fy, R.id.am_editText, "差评42");
        click(fy, R.id.right_button);
        waitFor(fy::isFinishing);
        // The app's own fengyu post is stored with anonymous 1 and shown under the alias the
        // backend gave the account, never under the real name.
        assertEquals(1, quests().postsBy(id(mine), 100).get(0).get("anonymous").getAsInt());
        String alias = quests().alias(id(mine));
        assertNotNull(text(row(main, "差评42"), alias));
        assertNull(text(row(main, "差评42"), "小李"));

        tap(main, "加班32", R.id.anonymous_content);
        AmDetailActivity detail = start(AmDetailActivity.class, next(main));
        row(detail, "加班32");
        type(detail, R.id.bar_edit_text, "同感35");
        click(detail, R.id.bar_btn_send);
        row(detail, "同感35");
        // Answering a fengyu post sends its author a type 120 notice signed with the alias.
        // Notices are stored per account, then per type.
        assertEquals(alias, backend.store.notices.get(id(other)).get(120).get(0).get("sendRealName").getAsString());
    }

    @Test
    public void searchFindsPostsByText() throws Exception {
        String other = author("老王");
        post(other, 2, "直通车33");
        post(other, 2, "天气33");
        me("小李");
        MainActivity main = home(0, "天气33");
        click(main, R.id.search_button);
        DynamicSearchActivity search = start(DynamicSearchActivity.class, next(main));
        EditText key = (EditText) search.findViewById(R.id.title_search_clearET);
        key.setText("直通车");
        // Search runs on the keyboard's search action, and only the matching post is listed.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(search, "直通车33");
        assertNull(text(search, "天气33"));
    }

    @Test
    public void answerReplyCollectLikeAndDeleteInDetail() throws Exception {
        String other = author("老王");
        int id = post(other, 1, "流量35");
        String mine = me("小李");
        MainActivity main = home(1, "流量35");
        tap(main, "流量35", R.id.anonymous_content);
        QaDetailActivity detail = start(QaDetailActivity.class, next(main));
        row(detail, "流量35");
        type(detail, R.id.bar_edit_text, "主图35");
        click(detail, R.id.bar_btn_send);
        row(detail, "主图35");
        // One stored answer and one type 119 notice for the question's author.
        assertEquals(1, answers().answerCount(id));
        assertEquals(1, backend.store.notices.get(id(other)).get(119).size());

        ((PullToRefreshListView) detail.findViewById(R.id.qa_pull_to_refresh_view)).getRefreshableView().performItemClick(null, 3, 0);
        TwoCommentQaActivity replies = start(TwoCommentQaActivity.class, next(detail));
        type(replies, R.id.bar_edit_text, "同意");
        click(replies, R.id.bar_btn_send);
        // The reply is stored in the same answers list, making two entries.
        waitFor(() -> answers().answers.size() == 2);

        click(detail, R.id.right_imagebutton);
        // The custom_bottom_copy entry of the detail menu is what collects the post here.
        menu(R.id.custom_bottom_copy);
        waitFor(() -> quests().collected(id(mine), id));
        tap(detail, "主图35", R.id.quest_answer_praise_tv);
        // The like is checked through the author's answer list, which must report goodCount 1.
        waitFor(() -> call(other, "account.quest.answer.list", args("questId", id)).toString().contains("\"goodCount\":1"));
        tap(detail, "主图35", R.id.quest_answer_comment_sandian);
        menu(R.id.custom_bottom_delete);
        menu(R.id.custom_dialog_positive);
        // Deleting from the answer's menu and confirming empties the stored answers.
        waitFor(answers().answers::isEmpty);
    }

    @Test
    public void likeShareShieldDeleteAndReport() throws Exception {
        String other = author("老王");
        int liked = post(other, 2, "喜欢36");
        post(other, 2, "不看36");
        String mine = me("小李");
        int own = post(mine, 2, "自己36");
        MainActivity main = home(0, "自己36");
        tap(main, "喜欢36", R.id.include_praise_tv);
        waitFor(() -> quests().isGood(liked, id(mine)));
        tap(main, "不看36", R.id.user_shield_tv);
        menu(R.id.custom_dialog_positive);
        waitFor(() -> text(main, "不看36") == null);
        // Shielding is confirmed through a dialog; it removes the row and also drops the post from
        // this account's type 2 list on the server.
        assertFalse(call(mine, "account.quest.list.v1", args("type", 2)).toString().contains("不看36"));
        tap(main, "自己36", R.id.include_delete_tv);
        menu(R.id.custom_dialog_positive);
        // Own posts offer delete; the post must be gone from both the backend and the feed.
        waitFor(() -> quests().post(own) == null && text(main, "自己36") == null);

        tap(main, "喜欢36", R.id.anonymous_content);
        QaDetailActivity detail = start(QaDetailActivity.class, next(main));
        waitFor(() -> detail.findViewById(R.id.right_imagebutton).isShown());
        click(detail, R.id.right_imagebutton);
        menu(R.id.custom_bottom_report);
        ReportActivity report = start(ReportActivity.class, next(detail));
        ((RadioGroup) report.findViewById(R.id.report_radiogroup)).check(R.id.report_reason_1);
        click(report, R.id.report_submit);
        waitFor(report::isFinishing);
        // The report picks reason 1, and the stored report's objectId must be the liked post.
        assertEquals(liked, backend.group(SocialActions.class).reports.get(0).get("objectId").getAsInt());
    }

    @Test
    public void postDynamicWithPictureShowsInTheFeed() throws Exception {
        // A real 40x30 PNG in a temp file, for the picker to offer.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every query to this media provider returns one row holding the photo path.
        // MatrixCursor.addRow needs one value per projected column, so this fits only a one-column
        // projection.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(p);
                c.addRow(new Object[]{photo.getPath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        String mine = me("小李");
        post(author("老王"), 2, "别人38");
        MainActivity main = home(0, "别人38");
        DynamicActivity dyn = start(DynamicActivity.class, publish(main, R.id.pop_dynamic_tv));
        click(dyn, R.id.bar_image_chose_pic);
        Intent pick = next(dyn);
        PhotoPickupActivity picker = start(PhotoPickupActivity.class, pick);
        GridView photos = (GridView) picker.findViewById(R.id.photo_pickup_grid);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        click(picker, R.id.photo_pickup_done);
        // The picker's result intent is handed back to the dynamic screen as the result of its
        // pick request.
        shadowOf(dyn).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        type(dyn, R.id.am_editText, "新货38");
        // Presses send again on each poll until the screen finishes.
        waitFor(() -> {
            if (!dyn.isFinishing()) {
                click(dyn, R.id.right_button);
            }
            return dyn.isFinishing();
        });
        String name = quests().postsBy(id(mine), 2).get(0).get("questImgs").getAsString();
        // The stored questImgs must name a file that the upload wrote into the backend's files.
        assertTrue(Files.isRegularFile(backend.files.resolve(name)));
        row(main, "新货38");
    }

    @Test
    public void askWithMentionButNotEmpty() throws Exception {
        String friend = author("老王");
        String mine = me("小李");
        call(mine, "account.friend.add", args("friendId", id(friend)));
        // A friend request plus its confirmation with status 2 makes the two accounts friends, so
        // the friend can be picked.
        call(friend, "account.friend.add.confirm", args("friendId", id(mine), "status", 2));
        post(friend, 1, "别人40");
        MainActivity main = home(1, "别人40");
        AskActivity ask = start(AskActivity.class, publish(main, R.id.pop_qa_tv));
        click(ask, R.id.right_button);
        // Empty content is refused with a toast, and nothing is posted.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(quests().postsBy(id(mine), null).isEmpty());

        EditText edit = (EditText) ask.findViewById(R.id.ask_editText);
        edit.setText("快递40");
        // With the cursor at the end, the picked friend's @name is appended after the text.
        edit.setSelection(edit.length());
        click(ask, R.id.bar_image_a_friends);
        Intent pick = next(ask);
        SelectFriendActivity select = start(SelectFriendActivity.class, pick);
        row(select, "老王").findViewById(R.id.friend_list_layout).performClick();
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("快递40@老王", edit.getText().toString());
        click(ask, R.id.right_button);
        waitFor(ask::isFinishing);
        String notice = quests().postsBy(id(mine), 1).get(0).get("noticeJson").getAsString();
        // The post's noticeJson names the friend, and the friend gets one type 119 notice.
        assertTrue(QuestActions.mentioned(notice).contains(id(friend)));
        assertEquals(1, backend.store.notices.get(id(friend)).get(119).size());
        row(main, "快递40");
    }

    @Test
    public void tapAdInFeedCountsAndOpensLink() throws Exception {
        String adv = author("老赵");
        // The advertiser is made a partner and given 300 points before adding the advert, which
        // audit then approves.
        backend.store.account(id(adv)).addProperty("partner", 1);
        backend.store.addScore(id(adv), 300, "测试");
        Files.write(backend.files.resolve("ad63.png"), PNG);
        call(adv, "account.advert.add", args("content", "五折63", "toPageUrl", "https://shop.example.com/63", "advertImage", "ad63.png"));
        int ad = call(adv, "account.advert.list", null).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        AdvertActions ads = backend.group(AdvertActions.class);
        ads.audit(ad, null);
        me("小李");
        MainActivity main = home(0, "五折63");
        tap(main, "五折63", R.id.anomyous_ad_pic_iv);
        // In the feed, tapping the advert picture opens its link directly, and the backend counts
        // one click.
        assertEquals("https://shop.example.com/63", next(main).getDataString());
        waitFor(() -> ads.ad(ad).get("clicks").getAsInt() == 1);

        post(adv, 2, "包邮63");
        click(main, R.id.search_button);
        DynamicSearchActivity search = start(DynamicSearchActivity.class, next(main));
        EditText key = (EditText) search.findViewById(R.id.title_search_clearET);
        key.setText("包邮63");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The advertiser's post gives the search results, and the advert shows among them. There,
        // the same tap opens AdInfoActivity with the link in bundle.data.
        tap(search, "五折63", R.id.anomyous_ad_pic_iv);
        Intent info = next(search);
        assertEquals(AdInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("https://shop.example.com/63", info.getStringExtra("bundle.data"));
    }

    @Test
    public void deletedPostLeavesTheFeedWhenOpened() throws Exception {
        String other = author("老王");
        int id = post(other, 2, "要删的");
        me("小李");
        MainActivity main = home(0, "要删的");
        call(other, "account.quest.del", args("questId", id));
        tap(main, "要删的", R.id.anonymous_content);
        QaDetailActivity detail = start(QaDetailActivity.class, next(main));
        // Opening a post deleted after the feed loaded shows the deleted notice, and the row then
        // leaves the feed.
        waitFor(() -> text(detail, "该内容已被删除") != null);
        waitFor(() -> text(main, "要删的") == null);
    }
}
