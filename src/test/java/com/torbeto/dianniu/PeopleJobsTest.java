/*
 * Drives the app's people screens under Robolectric against the in-process backend that JobTest
 * holds in its static backend field. Each test creates accounts with person() and seeds follows,
 * friend requests or friendships by calling backend actions directly through act(). It then signs
 * the app in with as() or im() and works the screens. Navigation is followed by taking the intent
 * a screen started with next() and starting the target activity from it. Results are checked on
 * both the screens and backend.store or the SocialActions group, and waitFor polling covers the
 * asynchronous requests.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.*;
import android.widget.*;
import backend.Backend;
import backend.SocialActions;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.utils.*;
import com.torbeto.dianniu.data.*;
import com.torbeto.dianniu.im.*;
import com.torbeto.dianniu.indexView.SortModel;
import com.torbeto.dianniu.ui.*;
import com.torbeto.dianniu.utils.Utils;
import java.net.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Profiles, follows, friends, finding people, shield/report, chat, notifications. */
public class PeopleJobsTest extends JobTest {
    /**
     * One test account: id is the store's key for it, mobile is its login name and token is the
     * session used by act() and befriend().
     */
    static class Person { int id; String name, mobile, token; }

    /** a registered account with a complete profile, or with none for a null name */
    static Person person(String name) {
        // Registers with the shared password, looks up the id by mobile, and logs in with the
        // password's MD5 to take the token from the data object. A null name skips account.modify,
        // so the account has no real name or picture; the address-book test relies on this.
        Person p = new Person();
        p.name = name;
        p.mobile = register("secret1");
        p.id = backend.store.accountIdByMobile(p.mobile);
        p.token = call(null, "account.login", args("mobile", p.mobile, "pwd", Utils.Md5("secret1"))).getAsJsonObject("data").get("token").getAsString();
        if (name != null) {
            call(p.token, "account.modify", args("realName", name, "headPic", "h.png", "sex", 1));
        }
        return p;
    }

    /**
     * Returns the response's code and not its data; the tests treat 0 as accepted and any other
     * value as refused.
     */
    static int act(Person p, String action, Object... kv) {
        return call(p.token, action, args(kv)).get("code").getAsInt();
    }

    /**
     * x asks and y confirms with status 2, which the tests use as acceptance; status 3 is the
     * refusal that the rules test uses.
     */
    static void befriend(Person x, Person y) {
        act(x, "account.friend.add", "friendId", y.id);
        act(y, "account.friend.add.confirm", "friendId", x.id, "status", 2);
    }

    /**
     * Signs the app in with the account's mobile and the password shared by every person()
     * account.
     */
    static LoginResponse as(Person p) { return signIn(p.mobile, "secret1"); }

    /**
     * startsWith rather than equals, because once a remark is set the name view shows the name
     * followed by the remark in brackets.
     */
    static HeadInfoActivity profile(Person p) throws Exception {
        HeadInfoActivity h = start(HeadInfoActivity.class, new Intent().putExtra("com.intent.friendId", p.id));
        waitFor(() -> text(h, R.id.head_info_name).startsWith(p.name));
        return h;
    }

    /** a button of the profile's bottom menu */
    static void menu(HeadInfoActivity h, int id) {
        // The three-dot button must be tapped first so that the latest dialog is this menu when
        // the button id is looked up in it.
        tap(h, R.id.head_info_sandian);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static void tap(Activity a, int id) { a.findViewById(id).performClick(); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static ListView list(Activity a, int id) {
        // Some screens use a plain ListView and others the pull-to-refresh wrapper, so the wrapper
        // is unwrapped to its inner list.
        View v = a.findViewById(id);
        return v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
    }

    /** the app's own adapter, without the pull-to-refresh header */
    static Adapter rows(ListView l) {
        return items(l);
    }

    /**
     * Returns 0 while no adapter is attached, so waitFor conditions keep polling instead of
     * throwing before the first load.
     */
    static int count(ListView l) { return rows(l) == null ? 0 : rows(l).getCount(); }

    static Object item(ListView l, int i) { return rows(l).getItem(i); }

    static View row(ListView l, int i) { return rows(l).getView(i, null, l); }

    /**
     * Builds a fresh row view from the adapter and passes i as both position and id to the click
     * listener.
     */
    static void open(ListView l, int i) { l.performItemClick(row(l, i), i, i); }

    /**
     * Only the most recent toast is compared, so an earlier toast that was replaced is not seen.
     */
    static boolean toast(String t) { return t.equals(ShadowToast.getTextOfLatestToast()); }

    /**
     * The first notice stored for that person on the given channel.
     */
    static JsonObject notice(Person p, int channel) { return backend.store.notices.get(p.id).get(channel).get(0); }

    /**
     * An absent channel entry counts as 0 unread.
     */
    static int unread(Person p, int channel) { return backend.store.unread.get(p.id).getOrDefault(channel, 0); }

    @Test
    public void profileFromMyFansListThenFollowAndUnfollow() throws Exception {
        // b follows a through the backend before the app signs in as a, so the fans list should
        // hold exactly b.
        Person a = person("粉丝主"), b = person("来关注的");
        act(b, "account.follow.addOrDel", "followId", a.id);
        as(a);
        FansListActivity fans = start(FansListActivity.class, null);
        ListView l = list(fans, R.id.follow_list_recycler);
        waitFor(() -> count(l) == 1);
        row(l, 0).performClick();
        HeadInfoActivity h = start(HeadInfoActivity.class, next(fans));
        waitFor(() -> text(h, R.id.head_info_name).equals("来关注的"));
        // Tapping the head picture must open the pager screen.
        tap(h, R.id.head_info_image);
        assertTrue(opened(h, com.torbeto.dianniu.viewpager.MyViewPager.class));
        // Following b raises b's fan count shown on the profile from 0 to 1, and following again
        // undoes it back to 0.
        tap(h, R.id.head_info_follow);
        waitFor(() -> backend.store.following(a.id, b.id));
        assertEquals("1", text(h, R.id.head_fans));
        tap(h, R.id.head_info_follow);
        waitFor(() -> !backend.store.following(a.id, b.id));
        assertEquals("0", text(h, R.id.head_fans));
    }

    @Test
    public void myFollowsAndFansFromMeTab() throws Exception {
        // a follows b and c follows a, so a's follow list should hold only b and a's fans list
        // only c.
        Person a = person("我"), b = person("我关注的"), c = person("我的粉丝");
        act(a, "account.follow.addOrDel", "followId", b.id);
        act(c, "account.follow.addOrDel", "followId", a.id);
        as(a);
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.main_tab_me);
        waitFor(() -> main.findViewById(R.id.follow_ll) != null);
        click(main, R.id.follow_ll);
        ListView follows = list(start(FollowListActivity.class, next(main)), R.id.follow_list_recycler);
        waitFor(() -> count(follows) == 1);
        assertEquals(b.id, ((HeadData) item(follows, 0)).followId);
        click(main, R.id.fans_ll);
        ListView fans = list(start(FansListActivity.class, next(main)), R.id.follow_list_recycler);
        waitFor(() -> count(fans) == 1);
        // Tapping the follow button on c's fan row is expected to turn that row's followStatus to
        // 2.
        row(fans, 0).findViewById(R.id.follow_status_btn).performClick();
        waitFor(() -> ((HeadData) item(fans, 0)).followStatus == 2);
    }

    @Test
    public void friendRequestRespectsTheTargetsSetting() throws Exception {
        Person a = person("申请人"), b = person("可以加"), c = person("不让加");
        // beFriend set to 1 makes c refuse requests. The refusal toast is asserted right after the
        // tap with no wait, so it comes from the profile already loaded.
        act(c, "account.modify", "beFriend", 1);
        as(a);
        profile(c).findViewById(R.id.head_info_addFriend).performClick();
        assertTrue(toast("该用户不允许加好友"));
        HeadInfoActivity h = profile(b);
        tap(h, R.id.head_info_addFriend);
        // The button text changes once the request is sent, and b gets a channel-117 notice with
        // status 1.
        waitFor(() -> text(h, R.id.head_info_addFriend).equals("已申请"));
        assertEquals(1, notice(b, 117).get("status").getAsInt());
    }

    @Test
    public void acceptAndRefuseRequestsFromNotifications() throws Exception {
        // a asks b first and c second, so b's notices tab shows 2 rows, and the first row counts
        // both requests as unread.
        Person a = person("先申请"), c = person("后申请"), b = person("被申请");
        act(a, "account.friend.add", "friendId", b.id);
        act(c, "account.friend.add", "friendId", b.id);
        as(b);
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.main_tab_notice);
        ListView nl = list(main, R.id.main_notice_list);
        waitFor(() -> count(nl) == 2);
        assertEquals(2, ((ChatNotifyData) item(nl, 0)).getUnReadCount());
        open(nl, 0);
        ListView l = list(start(AgentActivity.class, next(main)), R.id.agent_listview);
        waitFor(() -> count(l) == 2);
        // The agent list shows the later request first, so row 0 is c's and row 1 is a's. Refusing
        // row 0 sets c's request to 3, and agreeing to row 1 makes a and b friends.
        row(l, 0).findViewById(R.id.refused_tv).performClick();
        row(l, 1).findViewById(R.id.agreed_tv).performClick();
        waitFor(() -> backend.store.friends(a.id, b.id) && backend.store.friendRequests.get(c.id + ":" + b.id) == 3
                && unread(b, 117) == 0);
        // The refused asker's notice ends with status 4.
        assertEquals(4, notice(c, 117).get("status").getAsInt());
    }

    public static class Contacts extends ContentProvider {
        /**
         * Set by each test before the provider is registered and the screen that reads contacts is
         * started.
         */
        static String[][] rows = {};
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (String[] r : rows) c.addRow(new Object[]{r[0], r[1], 0, 0});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void findPeopleBySuggestionSearchAndContacts() throws Exception {
        Person a = person("找人的"), b = person("寻人目标");
        // Three contacts: b's real mobile, a formatted number with no account, and a malformed
        // number.
        Contacts.rows = new String[][]{{"老王", b.mobile}, {"小李", "+86 138 0000 9999"}, {"乱号", "12-34"}};
        // Registering under the ContactsContract authority sends the app's contact queries to
        // Contacts above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted before any screen starts, so that the permission checks pass when the screens
        // read contacts or send SMS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.SEND_SMS);
        as(a);
        AddFriendActivity add = start(AddFriendActivity.class, null);
        ListView rec = list(add, R.id.message_search_listview);
        // The suggestion list on the add-friend screen should put b first.
        waitFor(() -> count(rec) > 0);
        assertEquals(b.id, ((AccountData) item(rec, 0)).getId());

        tap(add, R.id.message_search_edit);
        FriendSearchActivity s = start(FriendSearchActivity.class, next(add));
        // An empty search gives a toast. The padded query that follows must still find b, so the
        // input is trimmed before searching.
        tap(s, R.id.friend_search_button);
        assertTrue(toast("搜索内容不能为空"));
        type(s, R.id.friend_search_edit, " 寻人目标 ");
        tap(s, R.id.friend_search_button);
        ListView found = list(s, R.id.friend_search_listview);
        waitFor(() -> count(found) == 1);
        open(found, 0);
        assertEquals(b.id, next(s).getIntExtra("com.intent.friendId", 0));

        tap(add, R.id.rl_add_book_friend);
        InviteFriendActivity inv = start(InviteFriendActivity.class, next(add));
        ListView l = list(inv, R.id.invite_list);
        // Only 2 of the 3 contacts are listed, so the malformed "12-34" is dropped. b's row is
        // marked as joined.
        waitFor(() -> count(l) == 2);
        assertEquals("已加入", ((TextView) row(l, 0).findViewById(R.id.contacts_status)).getText().toString());
        open(l, 1);
        // The second row is the formatted number: "+86 138 0000 9999" loses the country code and
        // spaces, giving the smsto target 13800009999.
        assertEquals("smsto:13800009999", next(inv).getDataString());
    }

    @Test
    public void addressBookFromMessagesTabSortedByPinyin() throws Exception {
        // Friendships are made in both directions: l asks a, while a asks the others. The unnamed
        // account tests how a missing name is sorted.
        Person a = person("通讯录主人"), z = person("张三"), l = person("李四"), unnamed = person(null);
        befriend(a, z);
        befriend(l, a);
        befriend(a, unnamed);
        as(a);
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.main_tab_chat);
        waitFor(() -> main.findViewById(R.id.conversation_friends) != null);
        tap(main, R.id.conversation_friends);
        ConversationBook2 book = start(ConversationBook2.class, next(main));
        ListView lv = list(book, R.id.country_lvcountry);
        // Three friends are listed. The test expects the first row to be the named friend that
        // comes first in pinyin, and the unnamed account last under "#".
        waitFor(() -> count(lv) == 3);
        assertEquals("李四", ((SortModel) item(lv, 0)).getName());
        assertEquals("#", ((SortModel) item(lv, 2)).getSortLetters());
        // Row 1 is then the other named friend, and opening it carries that friend's id to the
        // profile.
        open(lv, 1);
        assertEquals(z.id, next(book).getIntExtra("com.intent.friendId", 0));
    }

    @Test
    public void remarkThenDeleteFriend() throws Exception {
        Person a = person("甲方"), b = person("乙方");
        befriend(a, b);
        as(a);
        HeadInfoActivity h = profile(b);
        menu(h, R.id.modify_beizu);
        ModifyRemarkActivity m = start(ModifyRemarkActivity.class, next(h));
        // The remark editor starts with the friend's current display name.
        assertEquals("乙方", text(m, R.id.modify_remark_et));
        type(m, R.id.modify_remark_et, "老乙");
        tap(m, R.id.right_button);
        waitFor(m::isFinishing);
        // After saving, the profile header shows the name with the remark in brackets, and
        // reopening the editor shows the remark alone.
        assertEquals("乙方(老乙)", text(h, R.id.head_info_name));
        menu(h, R.id.modify_beizu);
        assertEquals("老乙", text(start(ModifyRemarkActivity.class, next(h)), R.id.modify_remark_et));
        // Deletion needs the confirm dialog. It finishes the profile, and the friendship is gone
        // as seen from b's side.
        menu(h, R.id.delete_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_msg_ok).performClick();
        waitFor(h::isFinishing);
        assertFalse(backend.store.friends(b.id, a.id));
    }

    @Test
    public void shieldBlackReportAndMyShieldList() throws Exception {
        Person a = person("举报人"), b = person("被举报");
        as(a);
        HeadInfoActivity h = profile(b);
        // Each menu action reopens the menu, and the wait is on the action's own toast text.
        menu(h, R.id.bottom_pb);
        waitFor(() -> toast("已屏蔽"));
        menu(h, R.id.bottom_lh);
        waitFor(() -> toast("拉黑成功"));
        // After blacklisting, b's friend request to a is refused by the backend.
        assertNotEquals(0, act(b, "account.friend.add", "friendId", a.id));
        menu(h, R.id.bottom_jb);
        ReportActivity r = start(ReportActivity.class, next(h));
        // Submitting without a reason only shows a toast.
        tap(r, R.id.report_submit);
        assertTrue(toast("选择举报原因"));
        ((RadioButton) r.findViewById(R.id.report_reason_1)).setChecked(true);
        // Lets queued main-thread work run after the radio button is checked, before the next
        // submit.
        tick();
        tap(r, R.id.report_submit);
        waitFor(r::isFinishing);
        SocialActions social = backend.group(SocialActions.class);
        // The last report recorded by SocialActions must name b as its object.
        assertEquals(b.id, social.reports.get(social.reports.size() - 1).get("objectId").getAsInt());

        AccountInfoActivity info = start(AccountInfoActivity.class, null);
        tap(info, R.id.rl_my_shield);
        ListView l = list(start(MyShieldActivity.class, next(info)), R.id.shield_listview);
        waitFor(() -> count(l) == 1);
        // The long-click listener is called directly with a null view for position 0, and the
        // confirm dialog then removes the shield.
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_msg_ok).performClick();
        waitFor(() -> count(l) == 0 && social.shielded(a.id).isEmpty());
    }

    /** signs the app in as the account, IM too */
    static void im(Person p) throws Exception {
        // The IM identifier is the login's environment name followed by the account id, signed
        // with the user signature the login returned.
        LoginResponse r = as(p);
        boolean[] ok = {false};
        LoginBusiness.loginIm(r.getEnvironmentName() + p.id, r.getTencentImUserSig(), new TIMCallBack() {
            // Errors are ignored, so only a successful IM login lets waitFor finish.
            public void onError(int code, String desc) { }
            public void onSuccess() { ok[0] = true; }
        });
        waitFor(() -> ok[0]);
    }

    /**
     * Depth-first, pre-order search for the first view of class c. A matching v is returned at
     * once without looking at its children, and null means no match in the subtree.
     */
    static <T extends View> T find(View v, Class<T> c) {
        for (int i = 0; !c.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return c.isInstance(v) ? c.cast(v) : null;
    }

    @Test
    public void chatReachesTheOtherAccountsMessagesTab() throws Exception {
        Person a = person("发消息"), b = person("收消息");
        befriend(a, b);
        im(a);
        HeadInfoActivity h = profile(b);
        // For an existing friend this profile button opens the chat screen.
        tap(h, R.id.head_info_addFriend);
        View chat = start(ChatActivity.class, next(h)).getWindow().getDecorView();
        EditText in = find(chat, EditText.class);
        in.setText("你好");
        // The first Button found in the chat layout is taken as send; an emptied input shows the
        // message went out.
        find(chat, Button.class).performClick();
        waitFor(() -> in.getText().length() == 0);
        im(b);
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.main_tab_chat);
        // After b signs in to IM, the messages tab badge should read 1, with one conversation
        // listed.
        waitFor(() -> "1".equals(text(main, R.id.main_chat_unread)));
        assertEquals(1, count(list(main, R.id.conversation_list)));
    }

    @Test
    public void loginElsewhereOpensActDialogThatExitsToLogin() throws Exception {
        Person a = person("被挤下线");
        im(a);
        // Uses Backend.ENVIRONMENT, which must equal the environment name that im() used, so that
        // this second login hits the same IM identity.
        String id = Backend.ENVIRONMENT + a.id;
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "im/login").openConnection();
        c.setDoOutput(true);
        // Posts a second IM login for a's identifier to the backend, and getInputStream makes the
        // request complete.
        c.getOutputStream().write(args("identifier", id, "userSig", backend.imSig(id)).toString().getBytes("UTF-8"));
        c.getInputStream().close();
        Intent[] kicked = {null};
        // The app reacts by starting an activity, and the intent it started is captured here and
        // then launched as ActDialog.
        waitFor(() -> (kicked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActDialog d = start(ActDialog.class, kicked[0]);
        tap(d, R.id.exist_btn);
        assertTrue(opened(d, LoginActivity.class));
    }

    @Test
    public void notificationsTabOpensChannelsAndReadingClearsCounts() throws Exception {
        Person a = person("新粉丝"), b = person("看通知");
        // One new follower should put two channels in b's notices tab.
        act(a, "account.follow.addOrDel", "followId", b.id);
        as(b);
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.main_tab_notice);
        ListView nl = list(main, R.id.main_notice_list);
        waitFor(() -> count(nl) == 2);
        // Waits out the second list load so the badge and rows are checked after both requests
        // finish.
        settle(); // onResume and the tab both asked for the list
        assertEquals("2", text(main, R.id.main_notice_unread));
        assertEquals("新粉丝 关注了你", ((ChatNotifyData) item(nl, 0)).getLastContent());
        open(nl, 0);
        Intent i = next(main);
        // The follower channel's row opens the fans screen with bundle_type 1, and showing it
        // clears channel 122 and drops the badge from 2 to 1.
        assertEquals(1, i.getIntExtra("bundle_type", 0));
        start(FansListActivity.class, i);
        waitFor(() -> unread(b, 122) == 0);
        assertEquals("1", text(main, R.id.main_notice_unread));
        // The second row opens the helper list, and reading it clears channel 114 and hides the
        // badge.
        open(nl, 1);
        ListView l = list(start(DnHelperActivity.class, next(main)), R.id.agent_listview);
        waitFor(() -> count(l) == 1 && unread(b, 114) == 0);
        assertEquals(View.GONE, main.findViewById(R.id.main_notice_unread).getVisibility());
    }

    @Test
    public void socialRulesRefuseRepeatsAndStrangers() {
        Person a = person("规则甲"), b = person("规则乙");
        // Refused in turn: following oneself, a second request while one is pending, a remark on
        // someone who is not yet a friend, and an accept after a refusal.
        assertNotEquals(0, act(a, "account.follow.addOrDel", "followId", a.id));
        act(a, "account.friend.add", "friendId", b.id);
        assertNotEquals(0, act(a, "account.friend.add", "friendId", b.id));
        assertNotEquals(0, act(a, "account.friend.remark", "friendId", b.id, "remark", "x"));
        act(b, "account.friend.add.confirm", "friendId", a.id, "status", 3);
        assertNotEquals(0, act(b, "account.friend.add.confirm", "friendId", a.id, "status", 2));
        // Once refused, a fresh request is accepted again.
        assertEquals(0, act(a, "account.friend.add", "friendId", b.id));
        // For this account, marking channel 116 read is refused.
        assertNotEquals(0, act(a, "chat.notify.read", "id", 116));
    }
}
