/*
 * Hosts four bottom tabs. Three of them are fragments kept in the FragmentManager under the tags
 * "tab0", "tab1" and "tab3" and are only hidden or shown, while the notice tab is a list view
 * swapped in by visibility. selectTab is the only place that changes currentTab, and the tab index
 * is saved in the instance state and restored on recreation. Notices are fetched from
 * ChatNotifyManager on every resume and whenever the notice tab is chosen; their unread total goes
 * to ChatUnreadChangeManger, whose callback drives the notice badge. The listeners added in
 * onCreate are removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.ChatNotifyAdapter;
import com.torbeto.dianniu.data.ChatNotifyData;
import com.torbeto.dianniu.data.SchemeEnum;
import com.torbeto.dianniu.im.AgentActivity;
import com.torbeto.dianniu.im.AmHelperActivity;
import com.torbeto.dianniu.im.DnHelperActivity;
import com.torbeto.dianniu.im.JobHelperActivity;
import com.torbeto.dianniu.im.KnowNoticeHelperActivity;
import com.torbeto.dianniu.im.QaHelperActivity;
import com.torbeto.dianniu.im.RecruitHelperActivity;
import com.torbeto.dianniu.listener.IChatNotifyListener;
import com.torbeto.dianniu.logical.Const;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.manager.ChatNotifyManager;
import com.torbeto.dianniu.tabstrip.fragments.ConversationFragment;
import com.torbeto.dianniu.tabstrip.fragments.FirstFragment;
import com.torbeto.dianniu.tabstrip.fragments.FourthFragment;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.update.UpdateManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;

import java.util.List;

/**
 * 主界面：底部四个标签——首页（FirstFragment）、消息（ConversationFragment）、通知（chat.notify.list
 * 的各助手，点开进入对应页面）、我的（FourthFragment）。
 * 启动时定位一次（登录和发帖带上经纬度和城市）、每天检查一次更新，并把带 intent.scheme.type/id 的
 * 启动打开到对应的详情页。
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IChatNotifyListener,
        ChatUnreadChangeManger.IChatUnreadChangeListener {

    /**
     * Tab indices match the positions in tabs[] and in the ids array of onCreate. Index 3 (me) has
     * no constant and is built by the default branch of newTab.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CHAT = 1;
    private static final int TAB_NOTICE = 2;
    /**
     * Bundle key under which the selected tab index is saved.
     */
    private static final String STATE_TAB = "main.tab";

    private TextView[] tabs = new TextView[4];
    private View fragmentsLayout;
    private View noticePage;
    private TextView noticeEmptyTV;
    private TextView chatUnreadTV;
    private TextView noticeUnreadTV;
    private ChatNotifyAdapter noticeAdapter;
    private ChatNotifyManager noticeManager;
    /**
     * -1 means no tab is selected yet. The first selectTab therefore never returns early, and its
     * lookup of "tab-1" finds no old fragment.
     */
    private int currentTab = -1;
    /**
     * Set only when an update check ran in this onCreate; otherwise it stays null, which onDestroy
     * checks.
     */
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentsLayout = findViewById(R.id.main_fragments);
        noticePage = findViewById(R.id.main_notice_page);
        noticeEmptyTV = (TextView) findViewById(R.id.main_notice_empty);
        chatUnreadTV = (TextView) findViewById(R.id.main_chat_unread);
        noticeUnreadTV = (TextView) findViewById(R.id.main_notice_unread);
        // This order fixes the tab indices: home 0, chat 1, notice 2, me 3.
        int[] ids = {R.id.main_tab_home, R.id.main_tab_chat, R.id.main_tab_notice, R.id.main_tab_me};
        for (int i = 0; i < ids.length; i++) {
            tabs[i] = (TextView) findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }

        ListView noticeList = (ListView) findViewById(R.id.main_notice_list);
        noticeAdapter = new ChatNotifyAdapter(this);
        noticeList.setAdapter(noticeAdapter);
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNotice((ChatNotifyData) noticeAdapter.getItem(position));
            }
        });
        noticeManager = new ChatNotifyManager(this);
        noticeManager.addChatNotifyListener(this);
        // Lets unread changes reach the notice badge and the rows; removed in onDestroy.
        ChatUnreadChangeManger.getInstance().addListener(this);

        // After recreation the saved index is restored. Fragments that the FragmentManager brings
        // back are found by their tag and shown, not added a second time.
        selectTab(savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(STATE_TAB, TAB_HOME));

        locate();
        long now = System.currentTimeMillis();
        // Worked example: if the last check was 25 hours ago, 90,000,000 ms exceeds 86,400,000 ms,
        // so a check runs. The time is stored before checkUpdate is called, so even a failed check
        // waits another day.
        if (now - SharedPreferencesUtils.getUpdateTime(this) > 24 * 60 * 60 * 1000L) {
            SharedPreferencesUtils.setUpdateTime(this, now);
            updateManager = new UpdateManager(this);
            updateManager.checkUpdate();
        }
        // Only a fresh start handles the launch extras, so a recreated activity does not open the
        // detail screen a second time.
        if (savedInstanceState == null) {
            openScheme(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running instance open their detail screen the same way the
        // first launch does.
        openScheme(intent);
    }

    /**
     * 打开 intent.scheme.type 对应的详情页，intent.scheme.id 原样传过去（详情页自己读取）
     */
    private void openScheme(Intent intent) {
        String type = intent.getStringExtra(Const.INTENT_SCHEME_TYPE);
        String id = intent.getStringExtra(Const.INTENT_SCHEME_ID);
        // Both extras must be present. An unknown type also returns, and the main screen simply
        // stays.
        if (type == null || id == null) {
            return;
        }
        Class<?> cls;
        if (SchemeEnum.AM.equals(type)) {
            cls = AmDetailActivity.class;
        } else if (SchemeEnum.KNOWLEDGE.equals(type)) {
            cls = KnowDetailActivity.class;
        } else if (SchemeEnum.VIDEO.equals(type)) {
            cls = VideoDetailActivity.class;
        } else if (SchemeEnum.JOB.equals(type)) {
            cls = JobDetailsActivity.class;
        } else if (SchemeEnum.RECRUIT.equals(type)) {
            cls = RecruitDetailsActivity.class;
        } else if (SchemeEnum.DYNAMIC_VIDEO.equals(type)) {
            cls = TCVodPlayerActivity.class;
        } else {
            return;
        }
        Intent detail = new Intent(this, cls);
        // Only the id is forwarded; each detail screen reads INTENT_SCHEME_ID itself.
        detail.putExtra(Const.INTENT_SCHEME_ID, id);
        startActivity(detail);
    }

    /**
     * 请求定位权限并定位一次，保存经纬度（登录时上传）和所在城市（发帖地址、地图搜索）
     */
    private void locate() {
        // The client below starts right after this call without waiting for the permission answer.
        PermissionUtils.getInstance().getLocation(this);
        final LocationClient client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // One fix is enough, so the client stops on the first answer, whether or not that
                // answer holds a position.
                client.stop();
                if (location == null) {
                    return;
                }
                int type = location.getLocType();
                // Only GPS, network and offline answers are used; any other type leaves the stored
                // coordinates unchanged.
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation) {
                    return;
                }
                // Stored as strings; MsgLoginActivity reads them back for the login request.
                SharedPreferencesUtils.setLatitude(MainActivity.this, String.valueOf(location.getLatitude()));
                SharedPreferencesUtils.setLongitude(MainActivity.this, String.valueOf(location.getLongitude()));
                // With no city in the answer, both globals keep their earlier values.
                if (location.getCity() != null) {
                    GlobalContext.address = location.getCity();
                    GlobalContext.curLocation = location.getCity();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        // bd09ll is the same coordinate type the map screens use. The address is requested so that
        // getCity can be filled.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on each return keeps the notice list and the notice badge current.
        noticeManager.chatNotify();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are dropped so no callback reaches a destroyed activity.
        ChatUnreadChangeManger.getInstance().removeListener(this);
        noticeManager.removeChatNotifyListener(this);
        if (updateManager != null) {
            updateManager.removeCheckListener();
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity. A click on the tab already shown reaches selectTab
        // and returns there.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    private Fragment newTab(int tab) {
        switch (tab) {
            case TAB_HOME:
                return FirstFragment.instance(this);
            case TAB_CHAT:
                return ConversationFragment.instance();
            default:
                // Only index 3 (me) arrives here, because selectTab handles TAB_NOTICE without a
                // fragment.
                return FourthFragment.instance();
        }
    }

    private void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Neither the notice tab nor the first call (currentTab -1) has a tagged fragment, so in
        // those cases nothing is hidden.
        Fragment old = fm.findFragmentByTag("tab" + currentTab);
        if (old != null) {
            ft.hide(old);
        }
        // Choosing the notice tab refreshes its list; the swap of visibility below shows it.
        if (tab == TAB_NOTICE) {
            noticeManager.chatNotify();
        } else {
            Fragment f = fm.findFragmentByTag("tab" + tab);
            if (f == null) {
                ft.add(R.id.main_fragments, newTab(tab), "tab" + tab);
            } else {
                ft.show(f);
            }
        }
        // Allowing state loss lets a tab switch commit even after onSaveInstanceState. The new
        // index is then missing from the state already saved.
        ft.commitAllowingStateLoss();
        fragmentsLayout.setVisibility(tab == TAB_NOTICE ? View.GONE : View.VISIBLE);
        noticePage.setVisibility(tab == TAB_NOTICE ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        currentTab = tab;
    }

    /**
     * 消息标签上的未读角标（ConversationFragment 刷新会话后调用）
     */
    public void setChatUnread(int count) {
        showBadge(chatUnreadTV, count);
    }

    private static void showBadge(TextView badge, int count) {
        // Example: 5 shows "5", 120 shows "99+", and 0 hides the badge.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 打开通知对应的助手页面，带上未读条数和标题
     */
    private void openNotice(ChatNotifyData data) {
        Class<?> cls;
        // Ids not listed here, such as 116, open nothing. 122 is the only one that also gets
        // bundle_type 1.
        switch (data.getId()) {
            case 114:
                cls = DnHelperActivity.class;
                break;
            case 115:
                cls = RecruitHelperActivity.class;
                break;
            case 117:
                cls = AgentActivity.class;
                break;
            case 118:
                cls = JobHelperActivity.class;
                break;
            case 119:
                cls = QaHelperActivity.class;
                break;
            case 120:
                cls = AmHelperActivity.class;
                break;
            case 121:
                cls = KnowNoticeHelperActivity.class;
                break;
            case 122:
                cls = FansListActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("bundle.recruit.count", data.getUnReadCount());
        intent.putExtra("bundle.recruit.post", data.getName());
        if (data.getId() == 122) {
            intent.putExtra("bundle_type", 1);
        }
        startActivity(intent);
    }

    @Override
    public void onChatNotifySuccess(List<ChatNotifyData> notifies) {
        noticeAdapter.setData(notifies);
        noticeAdapter.notifyDataSetChanged();
        // Assumes notifies is not null.
        noticeEmptyTV.setVisibility(notifies.isEmpty() ? View.VISIBLE : View.GONE);
        int unread = 0;
        for (ChatNotifyData d : notifies) {
            unread += d.getUnReadCount();
        }
        // The badge is not set directly; it follows through unreadTotalChange.
        ChatUnreadChangeManger.getInstance().setNotifyUnread(unread);
    }

    @Override
    public void onChatNotifyFailure(int errorCode, String description) {
        Notification.toast(this, description == null ? "" : description);
    }

    @Override
    public void chatUnreadChange(int helperType, int count) {
        // A helper whose unread count fell to zero has its row cleared. Other counts leave the
        // list as it is until the next fetch.
        if (count == 0) {
            noticeAdapter.unReadChatChange(helperType);
        }
    }

    @Override
    public void unreadTotalChange(int chatUnread, int notifyUnread) {
        // Only the notify count is used here; the chat badge is set through setChatUnread instead.
        showBadge(noticeUnreadTV, notifyUnread);
    }
}
