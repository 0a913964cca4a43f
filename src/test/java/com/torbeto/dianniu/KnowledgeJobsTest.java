/*
 * Drives the knowledge screens end to end on Robolectric. Each test seeds accounts and articles
 * straight through the backend replacement's actions, signs the app in, then opens each screen
 * from the intent the previous screen recorded. It then waits for what the UI or the backend store
 * shows. Every account uses the password "secret1", and token logs in again on each call, so
 * seeding never depends on the app's saved session. article publishes through the app's action and
 * then, unless left at status 1, has the backend review pass (2) or refuse (3) it with a price.
 * The list helpers unwrap the pull-to-refresh views to reach the KnowListAdapter behind the header
 * row.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.KnowledgeActions;
import backend.ProfileActions;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.torbeto.dianniu.adapter.BaseDynamicAdapter;
import com.torbeto.dianniu.adapter.KnowListAdapter;
import com.torbeto.dianniu.ui.*;
import com.torbeto.dianniu.utils.Utils;
import com.torbeto.dianniu.xrichtext.RichTextEditor;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Knowledge articles (browse and answer, paid reading, writing, mine, collected). */
public class KnowledgeJobsTest extends JobTest {

    @Test
    public void browseThenAnswerLikeCollectAndSearch() throws Exception {
        String author = account("老王");
        // Two articles by one author, so the search list holds more than one row; the one opened
        // is written last because openFromTab expects it in row 0.
        article(author, "店铺装修", "首页要突出主推款", 2, 0);
        int id = article(author, "直通车选词技巧", "先看搜索人气", 2, 0);
        signIn(account("小李"), "secret1");
        MainActivity main = start(MainActivity.class, null);
        KnowDetailActivity detail = openFromTab(main, "直通车选词技巧");
        // Text of spaces only is refused with a toast before anything is sent.
        type(detail, R.id.bar_edit_text, "  ");
        click(detail, R.id.bar_btn_send);
        assertEquals("请输入你的评论!", getTextOfLatestToast());
        type(detail, R.id.bar_edit_text, "学到了");
        click(detail, R.id.bar_btn_send);
        ListView answers = list(detail, R.id.know_detail_refresh_view);
        // The answers list counts its header rows too, so one answer shows as count minus headers
        // == 1.
        waitFor(() -> answers.getCount() - answers.getHeaderViewsCount() == 1);
        // The author's notices are kept by account id and then by type; the answer's notice is the
        // last one under type 121.
        java.util.List<JsonObject> told = backend.store.notices.get(id(author)).get(121);
        assertEquals("小李回答了你的知识：学到了", told.get(told.size() - 1).get("content").getAsString());
        detail.findViewById(R.id.include_praise_tv).performClick();
        detail.findViewById(R.id.right_imagebutton).performClick();
        getLatestDialog().findViewById(R.id.custom_bottom_report).performClick();
        // Polls both the toast and the backend, since the collect and praise answers arrive on
        // their own; the praise shows as goodCount 1 on the author's newest type-1 entry.
        waitFor(() -> "收藏成功".equals(getTextOfLatestToast()) && newest(author, 1).get("goodCount").getAsInt() == 1);

        click(main, R.id.search_button);
        QaSearchActivity search = start(QaSearchActivity.class, next(main));
        // From the search screen this opens the knowledge list, which unfiltered shows both
        // articles (count > 1).
        click(search, R.id.other_include_near);
        KnowListActivity found = start(KnowListActivity.class, next(search));
        waitFor(() -> rows(found, R.id.knowledge_listview).getCount() > 1);
        type(found, R.id.know_key_search_et, "选词");
        click(found, R.id.knowledge_key_search_iv);
        // Filtering by "选词" leaves only the article whose subject contains it.
        waitFor(() -> rows(found, R.id.knowledge_listview).getCount() == 1 && rows(found, R.id.knowledge_listview).getList().get(0).getId() == id);
    }

    @Test
    public void paidArticleNeedsEnoughPointsThenShowsItsBody() throws Exception {
        String author = account("老王");
        String body = "标题的第一条规则是把买家最关心的卖点放在最前面，第二条规则是把价格优势和赠品写清楚，并且不要堆砌重复的词，第三条是少用空话。";
        // Status 2 with score 15: passed at a price of 15 points, which the detail button shows.
        int id = article(author, "爆款标题写法", body, 2, 15);
        // Another account answers first, so after unlocking the answer list holds exactly that one
        // row.
        data(account("老张"), "account.knowledge.answer.add", "knowledgeId", id, "content", "受教了");
        String reader = account("小李");
        signIn(reader, "secret1");
        KnowDetailActivity detail = openFromTab(start(MainActivity.class, null), "爆款标题写法");
        // Before paying, the detail shows only part of the body, without the third rule.
        assertFalse(body(detail).contains("第三条"));
        assertEquals("花15积分阅读全文", text(detail, R.id.read_knowledge_btn));
        click(detail, R.id.read_knowledge_btn);
        // The reader's points fall short of 15, and the refusal comes back as a dialog rather than
        // a toast.
        waitFor(() -> getLatestDialog() != null && "您的积分不足，暂时无法阅读全文".equals(text(getLatestDialog().findViewById(R.id.custom_dialog_message))));

        // With 8 more points the second try succeeds; the reader ends at 3, so it held 10 before:
        // 10 + 8 − 15 = 3.
        backend.store.addScore(id(reader), 8, "签到");
        click(detail, R.id.read_knowledge_btn);
        waitFor(() -> body(detail).equals(body));
        // Gives any reload that follows the unlock time to land before the answer count is
        // checked.
        settle();
        ListView answers = list(detail, R.id.know_detail_refresh_view);
        assertEquals(1, answers.getCount() - answers.getHeaderViewsCount());
        assertEquals(View.GONE, detail.findViewById(R.id.read_knowledge_btn).getVisibility());
        assertEquals(3, backend.store.account(id(reader)).get("score").getAsInt());
        // The author's score is the profile bonus plus the publishing bonus plus the 15 the reader
        // paid.
        assertEquals(ProfileActions.PROFILE_SCORE + KnowledgeActions.PUBLISH_SCORE + 15, backend.store.account(id(author)).get("score").getAsInt());
    }

    @Test
    public void writeKeepDraftAddPhotoThenPublishForReview() throws Exception {
        String me = account("小李");
        signIn(me, "secret1");
        MainActivity main = start(MainActivity.class, null);
        CreateKnowActivity write = openWriter(main);
        type(write, R.id.create_knowledge_title, "店铺装修心得");
        // Leaving with a title typed asks about the draft; the positive button keeps it, and the
        // reopened writer shows it.
        click(write, R.id.back_button);
        getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

        CreateKnowActivity again = openWriter(main);
        assertEquals("店铺装修心得", text(again, R.id.create_knowledge_title));
        RichTextEditor editor = (RichTextEditor) again.findViewById(R.id.create_know_richtext);
        editor.getFocusEditText().append("首页要突出主推款");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        click(again, R.id.know_chose_pic);
        // Item 1 of the picker dialog, with the camera permission already granted, starts an
        // activity whose result the test returns below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The 40×30 JPEG written to temp.jpg in external storage is what the screen loads once the
        // started activity returns RESULT_OK with no data; its size reappears as imgWidth and
        // imgHeight.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Once the picture is in, the edit data holds the text first and the image second, hence
        // size > 1 and get(1).
        waitFor(() -> editor.buildEditData().size() > 1);
        String image = editor.buildEditData().get(1).uploadName;
        click(again, R.id.right_button);
        waitFor(again::isFinishing);
        assertEquals("发布成功，等待审核", getTextOfLatestToast());
        // Type 2 gives the writer's own newest article here; status 1 means waiting for review.
        JsonObject mine = newest(me, 2);
        assertEquals(1, mine.get("status").getAsInt());
        // The stored content is the text followed by a JSON object naming the uploaded image and
        // its size.
        assertEquals("首页要突出主推款{\"image\":\"" + image + "\",\"imgWidth\":40,\"imgHeight\":30}",
                data(me, "account.knowledge.detail", "knowledgeId", mine.get("id")).get("content").getAsString());
        // The upload also lands in the backend's file directory under the same name.
        assertEquals(true, backend.files.resolve(image).toFile().exists());
    }

    @Test
    public void myKnowledgeShowsReviewStatesAndEditsARefusedOne() throws Exception {
        String me = account("小李");
        // Written in this order and listed newest first: refused, passed, pending at rows 0, 1, 2.
        article(me, "待审的知识", "内容一", 1, 0);
        article(me, "通过的知识", "内容二", 2, 0);
        int refused = article(me, "被拒的知识", "内容三", 3, 0);
        signIn(me, "secret1");
        MyKnowledgeActivity my = start(MyKnowledgeActivity.class, fromMe(R.id.rl_knowledge));
        KnowListAdapter rows = rows(my, R.id.my_knowledge_listview);
        waitFor(() -> rows.getCount() == 3);
        ListView lv = list(my, R.id.my_knowledge_listview);
        assertEquals("审核未通过", text(rows.getView(0, null, lv).findViewById(R.id.knowledge_audit_desc)));
        // A passed article hides the whole audit area instead of showing a state text.
        assertEquals(View.GONE, rows.getView(1, null, lv).findViewById(R.id.knowledge_audit_layout).getVisibility());
        assertEquals("审核中", text(rows.getView(2, null, lv).findViewById(R.id.knowledge_audit_desc)));

        rows.getView(0, null, lv).findViewById(R.id.include_edit_tv).performClick();
        CreateKnowActivity edit = start(CreateKnowActivity.class, next(my));
        // The writer fills the title from the server after opening, hence the wait.
        waitFor(() -> "被拒的知识".equals(text(edit, R.id.create_knowledge_title)));
        type(edit, R.id.create_knowledge_title, "改过的知识");
        click(edit, R.id.right_button);
        waitFor(() -> "改过的知识".equals(rows.getList().get(0).getSubject()));
        assertEquals(refused, rows.getList().get(0).getId());
        // Resubmitting keeps the id and puts the article back to status 1, under review.
        assertEquals(1, rows.getList().get(0).getStatus());
    }

    @Test
    public void myCollectionsListCollectedPostsAndKnowledge() throws Exception {
        String author = account("老王");
        int kept = article(author, "收藏的知识", "值得再看", 2, 0);
        article(author, "没收藏的知识", "看过就算", 2, 0);
        int post = data(author, "account.quest.add", "type", 1, "content", "怎么报名？").get("id").getAsInt();
        String me = account("小李");
        // Both collections are made through backend actions with a fresh token before the app
        // signs in.
        call(token(me), "account.knowledge.collect", args("knowledgeId", kept));
        call(token(me), "account.collect.addOrDel", args("questId", post));
        signIn(me, "secret1");
        MyCollectionActivity mine = start(MyCollectionActivity.class, fromMe(R.id.rl_collection));
        ViewGroup qa = (ViewGroup) mine.findViewById(R.id.collectionListView);
        waitFor(() -> posts(qa).getList().size() == 1 && posts(qa).getList().get(0).id == post);
        ((ViewPager) mine.findViewById(R.id.my_tabs_pager)).setCurrentItem(1);
        waitFor(() -> rows(mine, R.id.my_knowledge_listview).getCount() == 1);
        assertEquals(kept, rows(mine, R.id.my_knowledge_listview).getList().get(0).getId());
    }

    @Test
    public void deletedArticleAnswers4000AndOnlyItsAuthorDeletes() throws Exception {
        String author = account("老王");
        int gone = article(author, "要删除的知识", "正文", 2, 0);
        String other = account("小李");
        // Another account's delete is refused with code 1, and the article stays.
        assertEquals(1, call(token(other), "account.knowledge.del", args("knowledgeId", gone)).get("code").getAsInt());
        signIn(author, "secret1");
        // The detail screen reads the article id from the "intent.id" extra.
        KnowDetailActivity detail = start(KnowDetailActivity.class, new Intent().putExtra("intent.id", gone));
        waitFor(() -> "要删除的知识".equals(text(detail, R.id.know_detail_title)));
        click(detail, R.id.include_delete_tv);
        getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(detail::isFinishing);

        KnowDetailActivity again = start(KnowDetailActivity.class, new Intent().putExtra("intent.id", gone));
        // The deleted article opens to the waiting view's text instead of content, matching the
        // backend's 4000 answer.
        waitFor(() -> "该知识已被删除".equals(text(again, R.id.waitting_text_desc)));
        assertEquals(4000, call(token(other), "account.knowledge.detail", args("knowledgeId", gone)).get("code").getAsInt());
    }

    /** a registered account with a complete profile (so it may write and answer); returns its mobile */
    private static String account(String name) {
        String mobile = register("secret1");
        call(token(mobile), "account.modify", args("realName", name, "headPic", "head.png", "sex", 1));
        return mobile;
    }

    private static int id(String mobile) {
        return backend.store.accountIdByMobile(mobile);
    }

    /**
     * Logs in on each call, so every helper gets a valid token without touching the app's saved
     * session.
     */
    private static String token(String mobile) {
        return call(null, "account.login", args("mobile", mobile, "pwd", Utils.Md5("secret1"))).getAsJsonObject("data").get("token").getAsString();
    }

    private static JsonObject data(String mobile, String action, Object... kv) {
        // Returns only the data member of the answer, dropping its code.
        return call(token(mobile), action, args(kv)).getAsJsonObject("data");
    }

    /** writes an article; status 2/3: the operator passes it (at a price) or refuses it */
    private static int article(String mobile, String subject, String content, int status, int score) {
        // Publishing through the action leaves the article at status 1; only the backend review
        // moves it on, and the reason is sent for either status.
        int id = data(mobile, "account.knowledge.add", "subject", subject, "content", content).get("id").getAsInt();
        if (status != 1) {
            backend.group(KnowledgeActions.class).review(id, status, "含有广告", score);
        }
        return id;
    }

    private static JsonObject newest(String mobile, int type) {
        // Page 0 with one row returns just the first entry of that list type.
        return call(token(mobile), "account.knowledge.list", args("type", type, "page", 0, "rows", 1)).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** home's knowledge tab → the article's row → its detail, loaded */
    private static KnowDetailActivity openFromTab(MainActivity main, String subject) throws Exception {
        ((ViewPager) main.findViewById(R.id.fistview_apsts)).setCurrentItem(2);
        // Page 2 of the home pager is the knowledge tab; the wait needs the wanted subject in row
        // 0.
        KnowListAdapter rows = rows(main, R.id.know_fragment_listview);
        waitFor(() -> rows.getCount() > 0 && subject.equals(rows.getList().get(0).getSubject()));
        // The row is built through the adapter and its content view clicked, which records the
        // detail screen's intent.
        rows.getView(0, null, list(main, R.id.know_fragment_listview)).findViewById(R.id.know_list_item_content).performClick();
        // Robolectric does not launch started activities, so the detail is built from the recorded
        // intent.
        KnowDetailActivity detail = start(KnowDetailActivity.class, next(main));
        waitFor(() -> subject.equals(text(detail, R.id.know_detail_title)));
        return detail;
    }

    /** home's "+" popup → 知识 */
    private static CreateKnowActivity openWriter(MainActivity main) throws Exception {
        click(main, R.id.release_button);
        // The "+" opens a popup window, found as the application's latest one; tick then clears
        // the double-click guard before the next screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_knowledge_tv).performClick();
        tick();
        return start(CreateKnowActivity.class, next(main));
    }

    private static Intent fromMe(int row) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_tab_me);
        // Lets the me tab load before its row is clicked.
        settle();
        click(main, row);
        return next(main);
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static KnowListAdapter rows(Activity a, int id) {
        return (KnowListAdapter) items(list(a, id));
    }

    private static BaseDynamicAdapter posts(ViewGroup v) {
        // Scans the children for the first RecyclerView and returns its adapter.
        for (int i = 0; ; i++) {
            if (v.getChildAt(i) instanceof RecyclerView) {
                return (BaseDynamicAdapter) ((RecyclerView) v.getChildAt(i)).getAdapter();
            }
        }
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String body(Activity detail) {
        // Joins the text of every TextView in the content layout and skips other views such as
        // images, so the result compares with the article's plain text.
        ViewGroup layout = (ViewGroup) detail.findViewById(R.id.know_detail_contentLayout);
        String b = "";
        for (int i = 0; i < layout.getChildCount(); i++) {
            b += layout.getChildAt(i) instanceof TextView ? text(layout.getChildAt(i)) : "";
        }
        return b;
    }
}
