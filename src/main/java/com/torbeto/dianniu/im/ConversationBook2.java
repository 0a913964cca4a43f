/*
 * Friends screen that loads the current account's friend list, sorts it by pinyin initial and
 * shows it with a letter side bar. The waiting view stays up until FriendListManager answers. A
 * success copies each HeadData into a SortModel, sorts the models with PinyinComparator and hands
 * them to SortAdapter. Touching a side-bar letter jumps the list to the first friend under that
 * letter. Tapping a row opens that friend's profile, the header rows open the follow list or a
 * share invitation, and the right title button opens AddFriendActivity.
 */
package com.torbeto.dianniu.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.indexView.CharacterParser;
import com.torbeto.dianniu.indexView.PinyinComparator;
import com.torbeto.dianniu.indexView.SideBar;
import com.torbeto.dianniu.indexView.SortAdapter;
import com.torbeto.dianniu.indexView.SortModel;
import com.torbeto.dianniu.listener.IFriendListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FriendListManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationBook2 extends BaseActivity implements  View.OnClickListener , IFriendListListener{

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private Button addFriendBtn;
    private LinearLayout mFollow;
    private LinearLayout addFriends;

    /**汉字转换成拼音的类*/
    private CharacterParser characterParser;
    /**
     * Empty at first and replaced by a newly built, sorted list on each successful load.
     */
    private List<SortModel> SourceDateList;

    /**根据拼音来排列ListView里面的数据类*/
    private PinyinComparator pinyinComparator;

    private FriendListManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.fragment_friends);
        setTitleName(getResources().getString(R.string.my_friends));
        showDefaultWaittingView();
        initView();
        initData();

    }

    private void initData() {

        manager = new FriendListManager(this);
        manager.addFriendListener(this);
        // A single request with arguments 0 and 999. No further pages are ever requested.
        manager.friendList(GlobalContext.getAccountId() ,0,999);
    }

    private void initView() {

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        SourceDateList = new ArrayList<>();
        adapter = new SortAdapter(this,SourceDateList);

        Collections.sort(SourceDateList, pinyinComparator);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.choose_indext_dialog);

        mFollow = (LinearLayout) findViewById(R.id.follow_linearlayout);
        addFriends = (LinearLayout) findViewById(R.id.add_friend_injoin);

        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent =new  Intent();
                // Passes the user's own account id under "intent.id", so the follow list shows
                // this account.
                intent.putExtra("intent.id", GlobalContext.getAccountId());
                intent.setClass(ConversationBook2.this, FollowListActivity.class);
                startActivity(intent);
            }
        });

        addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                // Shares a fixed invitation text with type value 3, the logo URL under the CDN
                // base, and the current account id.
                shareSDKManager.showShare(ConversationBook2.this, "我正在玩店纽，打造自己的电商圈，您也赶快加入吧！", 3, GlobalContext.cdndownUrl + "logo.png", GlobalContext.getAccountId());
            }
        });

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sideBar.setTextView(dialog);
        // The list view is looked up after the side-bar listener is set. That listener only runs
        // on a touch, so sortListView is assigned by then.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the friend id from the sorted model at the tapped position, so the
                // position must match the adapter's current list.
                Integer accountId = ((SortModel) adapter.getItem(position)).getFriendId();
                ActivityUtils.intoHeadInfoActivity(accountId, ConversationBook2.this);
            }
        });

        sortListView.setAdapter(adapter);

        addFriendBtn = getRightTextButton();
        addFriendBtn.setText(getResources().getString(R.string.add_friend_title));
        addFriendBtn.setOnClickListener(this);
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(HeadData[] date){

        List<SortModel> mSortList = new ArrayList<>();

        for(int i=0; i<date.length; i++){
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i].realName);
            sortModel.setFriendId(date[i].friendId);
            sortModel.setSex(date[i].sex);
            sortModel.setIndustryAuthority(date[i].isIndustryAuthority);
            sortModel.setPartner(date[i].partner);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i].realName);
            // An empty pinyin string falls into the "#" group.
            String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母A-Z
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            sortModel.setLabel(date[i].label);
            sortModel.setUrl(date[i].headPic);
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void onFriendFailure(int errorCode, String errorMsg) {

        // On failure the waiting view stays up and shows the error message, and the list is left
        // as it was.
        showWaittingView(errorMsg);
    }

    @Override
    public void onFriendSuccess(List<HeadData> objdata) {

        // The waiting view is dismissed before the null check, so a null response clears it and
        // keeps the current list.
        dismissWaittingView();
        if(objdata == null){
            return;
        }
        // Copies each field into new HeadData objects, so the received list's objects are not
        // passed on.
        HeadData[] heads = new HeadData[objdata.size()];
        for (int i = 0; i < heads.length; i++) {
            heads[i] = new HeadData();
            heads[i].headPic = objdata.get(i).headPic;
            heads[i].label = objdata.get(i).label;
            heads[i].realName = objdata.get(i).realName;
            heads[i].friendId = objdata.get(i).friendId;
            heads[i].sex = objdata.get(i).sex;
            heads[i].isIndustryAuthority = objdata.get(i).isIndustryAuthority;
            heads[i].partner = objdata.get(i).partner;
        }

        SourceDateList = filledData(heads);
        // Sorting before the adapter update keeps each letter's rows together, which the side-bar
        // jump relies on.
        Collections.sort(SourceDateList, pinyinComparator);

        adapter.updateListView(SourceDateList);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        // Only the right title button is handled here, after super.onClick has seen the click.
        switch (v.getId()){
            case R.id.right_button:
                Intent intent = new Intent();
                intent.setClass(this,AddFriendActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(manager != null){
            // Unregisters from the manager so no friend-list callback reaches this destroyed
            // screen.
            manager.removeFriendListener(this);
        }
    }
}
