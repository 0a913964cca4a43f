/*
 * Exercises job posts and résumés by seeding them through backend calls and then working the app
 * screens that show or change them. account() registers a profiled account and writes its
 * certification flag straight into the store, and the account's mobile serves as the handle for
 * every other helper. post() and resume() create data through the backend under fresh tokens. The
 * tests then sign the app in and reach screens through the search shortcuts, the notifications tab
 * or the hub. Assertions compare screen text with the RecruitActions store that stored() returns,
 * or with backend answers.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import backend.RecruitActions;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torbeto.dianniu.data.*;
import com.torbeto.dianniu.im.JobHelperActivity;
import com.torbeto.dianniu.im.RecruitHelperActivity;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.ui.*;
import com.torbeto.dianniu.utils.Utils;
import java.util.function.Predicate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Recruiting (job posts and résumés), from where the program reaches them (the hub JobRecruitActivity has no launcher): search
 * shortcuts, the résumé prompt, the notifications tab. Set-up grants certification (an operator act).
 */
public class RecruitJobsTest extends JobTest {
    /**
     * Password for every account here, used by register, token() and signIn.
     */
    private static final String PWD = "secret1";

    @Test
    public void applyToACompanyPostFromTheHall() throws Exception {
        String boss = account("老板", true), me = account("小王", false);
        // The boss's id is appended to the title so the row predicate picks only this test's post
        // when the hall lists others.
        String title = "带货主播" + id(boss);
        int recruitId = post(boss, title);
        signIn(me, PWD);
        RecruitDetailsActivity detail = openPost(title);
        tap(detail, R.id.recruit_detail_trial_ruel);
        start(TrialRuelActivity.class, next(detail));
        tap(detail, R.id.recruit_detail_apply_job);
        // With no résumé, confirming this dialog sends the seeker to the résumé editor instead of
        // applying.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_msg_ok).performClick();
        assertTrue("no résumé: the editor opens", opened(detail, JobEditActivity.class));

        resume(me, "主播");
        // Signs in again after the résumé was created through the backend, before applying a
        // second time.
        signIn(me, PWD);
        tap(detail, R.id.recruit_detail_apply_job);
        confirm();
        // The apply button text changes once the application is delivered.
        waitFor(() -> "已投递".equals(text(detail, R.id.recruit_detail_apply_job)));
        // The boss's received list shows the applicant's account id with the post title, and the
        // seeker's delivery list shows the post's id.
        JsonObject got = list(boss, "account.recruit.receive.list").get(0).getAsJsonObject();
        assertEquals(id(me), got.get("id").getAsInt());
        assertEquals(title, got.get("post").getAsString());
        assertEquals(recruitId, list(me, "account.job.delivery.list").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void employerEditsClosesAndDeletesOwnPost() throws Exception {
        String boss = account("老板", true);
        String title = "运营" + id(boss);
        int recruitId = post(boss, title);
        signIn(boss, PWD);
        RecruitDetailsActivity detail = openPost(title);
        // The edit button on the detail screen opens the release form for this post.
        RecruitReleaseActivity edit = start(RecruitReleaseActivity.class, edit(detail));
        set(edit, R.id.recruit_release_post, "资深" + title);
        tap(edit, R.id.right_button);
        RecruitPreviewActivity preview = start(RecruitPreviewActivity.class, next(edit));
        assertEquals("资深" + title, text(preview, R.id.recruit_detail_post));
        // The count comes from the recruitCount of 2 that addPost sends.
        assertEquals("2人", text(preview, R.id.recruit_detail_recruitCount));
        tap(edit, R.id.recruit_release_button);
        waitFor(edit::isFinishing);
        // Releasing updates the stored post, and the detail screen, which is still open, shows the
        // new title.
        assertEquals("资深" + title, stored().recruits.get(recruitId).get("post").getAsString());
        assertEquals("资深" + title, text(detail, R.id.recruit_detail_post));

        tap(detail, R.id.recruit_detail_close);
        confirm();
        // Closing sets the stored status to 0 and flips the button text.
        waitFor(() -> "打开".equals(text(detail, R.id.recruit_detail_close)));
        assertEquals(0, stored().recruits.get(recruitId).get("status").getAsInt());
        // Deleting removes the post from the store and finishes the detail screen.
        tap(detail, R.id.recruit_detail_delete);
        confirm();
        waitFor(detail::isFinishing);
        assertFalse(stored().recruits.containsKey(recruitId));
    }

    @Test
    public void writeResumeWithWorkExperience() throws Exception {
        String me = account("小李", false);
        signIn(me, PWD);
        JobEditActivity edit = start(JobEditActivity.class, null);
        tap(edit, R.id.add_job_experience);
        // The experience form is filled by setting its text views directly.
        AddJobExActivity add = start(AddJobExActivity.class, next(edit));
        set(add, R.id.tv_partIn_time, "2015-03-01");
        set(add, R.id.tv_departure_time, "2017-06-30");
        set(add, R.id.add_post_name, "客服");
        set(add, R.id.add_work_content, "售前咨询");
        tap(add, R.id.job_experience_save);
        waitFor(add::isFinishing);
        assertEquals(1, ((ListView) edit.findViewById(R.id.work_experience_list)).getAdapter().getCount());

        set(edit, R.id.apply_job_name, "主播");
        // Each of the three picker rows opens a dialog whose confirm accepts its default choice.
        for (int row : new int[]{R.id.relative_money, R.id.relative_work_years, R.id.relative_xueli}) {
            tap(edit, row);
            ShadowDialog.getLatestDialog().findViewById(R.id.job_money_confirm).performClick();
        }
        set(edit, R.id.job_area_tv, "浙江省杭州市");
        tap(edit, R.id.right_button);
        assertEquals("主播", text(start(JobPreviewActivity.class, next(edit)), R.id.job_preview_post));
        tap(edit, R.id.job_release_button);
        waitFor(edit::isFinishing);
        // The salary stored is the salary picker's default choice. The résumé is keyed by the
        // account id, and the local flag for a complete résumé is set.
        assertEquals("3000以下", stored().jobs.get(id(me)).get("salary").getAsString());
        assertTrue(new GlobalUserData().getPerfectResume());

        JobEditActivity again = start(JobEditActivity.class, null);
        waitFor(() -> "主播".equals(text(again, R.id.apply_job_name)));
        tap(again, R.id.job_edit_button);
        // The edit button opens the experience list, where the one entry is deleted through its
        // confirm dialog.
        ListView works = (ListView) start(EditJobExActivity.class, next(again)).findViewById(R.id.jobEx_list);
        waitFor(() -> works.getAdapter().getCount() == 1);
        works.getAdapter().getView(0, null, works).findViewById(R.id.experience_delete).performClick();
        confirm();
        waitFor(() -> works.getAdapter().getCount() == 0);
        // Experience rows carry the résumé's jobId, which equals the account id, so none may
        // remain for this seeker.
        assertTrue(stored().works.values().stream().noneMatch(w -> w.get("jobId").getAsInt() == id(me)));

        // the hub (no launcher, see the README) opens the résumé, and a new login reads it back
        TextView open = (TextView) start(JobRecruitActivity.class, null).findViewById(R.id.tv_job_close);
        open.performClick();
        // The hub's résumé toggle is checked by the drawable shown above its text.
        waitFor(() -> shadowOf(open.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.find_open_icon);
        // The local status is reset so that only the next sign-in can bring back 1 from the
        // backend.
        new GlobalUserData().setResumeStatus(0);
        signIn(me, PWD);
        assertEquals(1, new GlobalUserData().getResumeStatus());
    }

    @Test
    public void inviteAJobSeekerWhoGetsTheNotice() throws Exception {
        String seeker = account("小张", false), boss = account("老板", true);
        // The seeker's id makes the wanted post unique in the seeker hall.
        String wanted = "美工" + id(seeker);
        resume(seeker, wanted);
        signIn(boss, PWD);
        FySearchActivity search = start(FySearchActivity.class, null);
        // The recruit shortcut opens the list of job seekers.
        tap(search, R.id.other_include_recruit);
        JobListActivity hall = start(JobListActivity.class, next(search));
        tapRow(hall, R.id.trail_listView, o -> wanted.equals(((JobListData) o).getPost()));
        JobDetailsActivity detail = start(JobDetailsActivity.class, next(hall));
        waitFor(() -> wanted.equals(text(detail, R.id.job_name)));
        // Collecting the seeker shows up in the boss's collect list.
        tap(detail, R.id.jobCollect);
        waitFor(() -> list(boss, "account.job.collect.list").size() == 1);
        tap(detail, R.id.job_apply);
        JobInviteActivity invite = start(JobInviteActivity.class, next(detail));
        set(invite, R.id.et_job_post, "美工");
        set(invite, R.id.tv_job_time, "2030-01-02 10:00");
        set(invite, R.id.et_job_address, "杭州市西湖区");
        tap(invite, R.id.job_invite_send);
        waitFor(invite::isFinishing);

        signIn(seeker, PWD);
        // The seeker's channel-118 notice opens the job helper, whose single row carries the
        // interview time and the boss's id.
        ListView rows = list(openNotice(118, JobHelperActivity.class), R.id.agent_listview);
        waitFor(() -> items(rows).getCount() == 1);
        NoticeJobData n = (NoticeJobData) items(rows).getItem(0);
        assertEquals("2030-01-02 10:00", n.getFacetime());
        assertEquals(id(boss), n.getAccountId());
    }

    /** the event: a résumé is published whose wanted post matches an open post */
    @Test
    public void employerGetsRecommendedMatchingJobSeeker() throws Exception {
        // Posting first and then publishing a résumé with the same title triggers the
        // recommendation on the boss's channel 115.
        String boss = account("老板", true), seeker = account("小赵", false);
        String title = "剪辑师" + id(boss);
        post(boss, title);
        resume(seeker, title);
        signIn(boss, PWD);
        Activity helper = openNotice(115, RecruitHelperActivity.class);
        // The predicate takes the first row.
        tapRow(helper, R.id.agent_listview, o -> true);
        JobDetailsActivity detail = start(JobDetailsActivity.class, next(helper));
        waitFor(() -> title.equals(text(detail, R.id.job_name)));
        assertEquals("小赵", text(detail, R.id.include_name_tv));
    }

    @Test
    public void recruitmentWithNoTitleUncertifiedInviteAndClosedPostAreRefused() throws Exception {
        String boss = account("老板", true), stranger = account("路人", false), seeker = account("小孙", false);
        String title = "客服" + id(boss);
        int recruitId = post(boss, title);
        signIn(boss, PWD);
        RecruitReleaseActivity edit = start(RecruitReleaseActivity.class, edit(openPost(title)));
        set(edit, R.id.recruit_release_post, "");
        tap(edit, R.id.recruit_release_button);
        settle();
        assertEquals("选择招聘岗位", ShadowToast.getTextOfLatestToast());
        assertEquals(title, stored().recruits.get(recruitId).get("post").getAsString());
        // The backend also refuses a blank title, and refuses a post from an uncertified account.
        assertEquals("请填写招聘岗位", msg(addPost(boss, " ")));
        assertEquals("请先完成行业认证", msg(addPost(stranger, "店长")));

        resume(seeker, "推广");
        // An invitation from an uncertified account is refused, and the seeker gets no notice of
        // any kind.
        assertEquals("请先完成行业认证", msg(call(token(stranger), "account.job.invite",
                args("receiveId", id(seeker), "post", "推广", "facetime", "2030-01-01 09:00", "address", "上海"))));
        assertFalse(backend.store.notices.containsKey(id(seeker)));
        // Once the post is closed, delivering a résumé to it is refused.
        call(token(boss), "account.recruit.status", args("recruitId", recruitId, "status", 0));
        assertEquals("该职位已停止招聘", msg(call(token(seeker), "account.job.delivery.add", args("recruitId", recruitId))));
    }

    private static String account(String name, boolean certified) {
        String mobile = register(PWD);
        // The name, picture and sex fill the profile. Certification is written into the stored
        // account instead of going through any action.
        call(token(mobile), "account.modify", args("realName", name, "headPic", "h.png", "sex", 1));
        backend.store.account(id(mobile)).addProperty("isIndustryAuthority", certified);
        return mobile;
    }

    private static String token(String mobile) {
        // Logs in anew on every call, so each helper call runs under a fresh token.
        return call(null, "account.login", args("mobile", mobile, "pwd", Utils.Md5(PWD))).getAsJsonObject("data").get("token").getAsString();
    }

    private static String msg(JsonObject answer) { return answer.get("msg").getAsString(); }

    private static int id(String mobile) { return backend.store.accountIdByMobile(mobile); }

    private static RecruitActions stored() { return backend.group(RecruitActions.class); }

    private static JsonObject addPost(String mobile, String title) {
        // All fields but the title are fixed. A blank title or an uncertified account makes the
        // answer a refusal with a msg, while post() expects a data object.
        return call(token(mobile), "account.recruit.add", args("post", title, "salary", "5000-8000", "tryout", "需要试用",
                "address", "杭州", "experience", "1-3年", "recruitCount", 2, "education", "大专", "describe", "带货"));
    }

    private static int post(String mobile, String title) { return addPost(mobile, title).getAsJsonObject("data").get("id").getAsInt(); }

    private static void resume(String mobile, String wanted) {
        call(token(mobile), "account.job.add", args("post", wanted, "salary", "5000-8000", "experience", "1-3年",
                "education", "大专", "address", "杭州"));
    }

    private static JsonArray list(String mobile, String action) {
        // Only the first page of ten entries.
        return call(token(mobile), action, args("page", 0, "rows", 10)).getAsJsonArray("data");
    }

    private static RecruitDetailsActivity openPost(String title) throws Exception {
        // The job shortcut leads to the company post hall.
        FySearchActivity search = start(FySearchActivity.class, null);
        tap(search, R.id.other_include_job);
        ComRecruitActivity hall = start(ComRecruitActivity.class, next(search));
        tapRow(hall, R.id.recruit_listView, o -> title.equals(((RecruitListData) o).getPost()));
        RecruitDetailsActivity detail = start(RecruitDetailsActivity.class, next(hall));
        waitFor(() -> title.equals(text(detail, R.id.recruit_detail_post)));
        return detail;
    }

    private static Intent edit(RecruitDetailsActivity detail) {
        tap(detail, R.id.recruit_detail_edit);
        return next(detail);
    }

    private static Activity openNotice(int channel, Class<? extends Activity> cls) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.main_tab_notice);
        ListView notices = (ListView) main.findViewById(R.id.main_notice_list);
        // The notice list here is a plain ListView, so the click uses the data index with no
        // header offset and a null view.
        waitFor(() -> index(notices, o -> ((ChatNotifyData) o).getId() == channel) >= 0);
        notices.performItemClick(null, index(notices, o -> ((ChatNotifyData) o).getId() == channel), 0);
        return start(cls, next(main));
    }

    private static ListView list(Activity a, int pull) { return ((PullToRefreshListView) a.findViewById(pull)).getRefreshableView(); }

    /** the screens count one row ahead of their data (the pull library's header): data i is row i + 1 */
    private static void tapRow(Activity a, int pullList, Predicate<Object> which) throws Exception {
        ListView list = list(a, pullList);
        waitFor(() -> index(list, which) >= 0);
        list.performItemClick(null, index(list, which) + 1, 0);
    }

    private static int index(ListView list, Predicate<Object> which) {
        // Re-reads the adapter on every pass and returns -1 while there is no adapter or no match,
        // which keeps waitFor polling.
        for (int i = 0; items(list) != null && i < items(list).getCount(); i++) {
            if (which.test(items(list).getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(Activity a, int id) { a.findViewById(id).performClick(); }

    private static void set(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    /**
     * Presses the positive button of the most recent confirm dialog, which is a different button
     * from the custom_msg_ok dialogs.
     */
    private static void confirm() { ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick(); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
}
