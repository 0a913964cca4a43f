/*
 * Shows a partner screen: a ViewPager of partner-detail pages with two dot indicators under it,
 * plus buttons that open related screens or share the app. onCreate builds the views and an empty
 * page list, then creates a PartnerDetailManager and asks it for details. The manager's success
 * callback later fills the shared mList and hands it to the adapter. Navigation and sharing go
 * through a NoDoubleClickListener, while the two task buttons go through the activity's own
 * onClick, and only when GlobalContext reports that task unfinished. The destroyed flag keeps
 * callbacks from touching the UI after onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.PartnerDetailData;
import com.torbeto.dianniu.listener.IPartnerDetailListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.PartnerDetailManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;
import com.torbeto.dianniu.viewpager.PartnerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PartnerActivity extends AppCompatActivity implements IPartnerDetailListener, View.OnClickListener
{
    private PartnerDetailManager manager;
    private ImageButton backBtn;
    private ImageButton exchangeBtn;
    private ImageButton ruleBtn;
    private Button shareBtn;
    private Button knowBtn;
    private Button perfectBtn;
    private Button addVBtn;
    private ViewPager viewPager;
    private PartnerPagerAdapter myVpAdater;
    private List<PartnerDetailData> mList;
    /**
     * Index of the selected page and of the focused dot; onPageSelected uses the old value to
     * unfocus the previous dot before storing the new one.
     */
    private int currentPage = 0;
    private LinearLayout  tipsBox;  // 指示点面板
    private ImageView[] tips; // 页面指示点
    /**
     * Set in onDestroy and checked by both manager callbacks, so a response arriving after the
     * activity is gone neither toasts nor updates the adapter.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_partner);
        // Order matters: initManger's callbacks use mList and myVpAdater, and initData uses
        // perfectBtn and addVBtn, all of which initView creates.
        initView();
        initManger();
        initData();
    }

    private void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.title_bg).navigationBarColor(R.color.white).init();
    }
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()){
                case R.id.back_button:
                    finish();
                    break;
                case R.id.right_button:
                    intent(MyScoreActivity.class);
                    break;
                case R.id.partner_exchange:
                    intent(ExchangeActivity.class);
                    break;
                case R.id.partner_rule:
                    intent(PartnerRuleActivity.class);
                    break;
                case  R.id.task_share_btn:
                    ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                    // Shares the app using the current account id from GlobalContext.
                    shareSDKManager.shareApp(PartnerActivity.this,GlobalContext.getAccountId());
                    break;
                case R.id.task_know_btn:
                    intent(MyKnowledgeActivity.class);
                    break;
            }
        }
    };

    private void initView(){
        backBtn = (ImageButton) findViewById(R.id.back_button);
        exchangeBtn = (ImageButton) findViewById(R.id.partner_exchange);
        ruleBtn = (ImageButton) findViewById(R.id.partner_rule);
        shareBtn = (Button) findViewById(R.id.task_share_btn);
        knowBtn = (Button) findViewById(R.id.task_know_btn);
        // These two buttons get no listener here; initData decides whether they get one at all.
        perfectBtn = (Button) findViewById(R.id.task_perfect_btn);
        addVBtn = (Button) findViewById(R.id.task_addV_btn);
        backBtn.setOnClickListener(noDoubleClickListener);
        exchangeBtn.setOnClickListener(noDoubleClickListener);
        ruleBtn.setOnClickListener(noDoubleClickListener);
        shareBtn.setOnClickListener(noDoubleClickListener);
        knowBtn.setOnClickListener(noDoubleClickListener);

        tipsBox = (LinearLayout) findViewById(R.id.tipsBox);
        // tipsBox must be assigned first, and tips must exist before the page listener below
        // indexes into it.
        initTips();
        viewPager = (ViewPager) findViewById(R.id.partner_viewPager);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        mList = new ArrayList<>();
        // The adapter starts with the empty list; the real pages arrive later through setData in
        // onPartnerDetailSuccess.
        myVpAdater = new PartnerPagerAdapter(getSupportFragmentManager(), mList);
        viewPager.setAdapter(myVpAdater);
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Swiping from page 0 to 1: tips[0] goes back to ic_normal, currentPage becomes 1,
                // and tips[1] gets ic_focus_.
                tips[currentPage].setBackgroundResource(R.drawable.ic_normal);
                currentPage = i;
                tips[i].setBackgroundResource(R.drawable.ic_focus_);

            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }
    // 创建页面指示小点
    private void initTips()
    {
        // Two dots are built, and the one whose index equals currentPage (0 at creation) starts
        // focused; the 10-pixel margins are raw pixels, not dp.
        tips = new ImageView[2];
        for(int i = 0;i < tips.length;i++){
            ImageView img = new ImageView(this);
            img.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(PartnerActivity.this,5),Utils.dip2px(PartnerActivity.this,5)));
            tips[i] = img;
            if(i == currentPage){
                img.setBackgroundResource(R.drawable.ic_focus_);
            }else{
                img.setBackgroundResource(R.drawable.ic_normal);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            tipsBox.addView(img,layoutParams);
        }
    }

    /**
     * Registers this activity as the listener before partnerDetail() starts the request, so the
     * result comes back through onPartnerDetailSuccess or onPartnerDetailFailure.
     */
    private void initManger(){
        manager = new PartnerDetailManager(this);
        manager.addPartnerDetailListener(this);
        manager.partnerDetail();
    }

    private void initData(){
        // A task already done shows the have_been_distributed text in black and gets no click
        // listener, so tapping it does nothing; otherwise the tap is routed to onClick.
        if(GlobalContext.getPerfectData()){
            perfectBtn.setText(getResources().getString(R.string.have_been_distributed));
            perfectBtn.setTextColor(getResources().getColor(R.color.black));
        }else {
            perfectBtn.setOnClickListener(this);
        }
        if(GlobalContext.getIndustryAuthority()){
            addVBtn.setText(getResources().getString(R.string.have_been_distributed));
            addVBtn.setTextColor(getResources().getColor(R.color.black));
        }else {
            addVBtn.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.task_perfect_btn:
                intent(PerfectInfoActivity.class);
                break;
            case R.id.task_addV_btn:
                // Checked again at tap time: industry authentication needs the profile completed
                // first, so an incomplete profile gets an error dialog instead of the
                // authentication screen.
                if (!GlobalContext.getPerfectData())
                {
                    ErrorDialogHelper.getInstance().showPerfectAuth(this);
                } else{
                    intent(IndustryAuthActivity.class);
                }
                break;
        }
    }
    /**
     * Starts the given activity with an explicit intent that carries no extras.
     */
    private void intent(Class cls){
        Intent intent = new Intent();
        intent.setClass(this,cls);
        startActivity(intent);
    }
    @Override
    protected void onDestroy(){
        destroyed = true;
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics under a fixed name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("PartnerActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PartnerActivity");
    }

    @Override
    public void onPartnerDetailFailure(int errorCode, String errorMsg)
    {
        if (destroyed) {
            return;
        }
        // A null message is shown as an empty toast.
        Notification.toast(PartnerActivity.this,errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onPartnerDetailSuccess(List<PartnerDetailData> objdata)
    {
        if (destroyed) {
            return;
        }
        // Only entries of level 1 or 2 are kept, in their original order; for levels [1, 3, 2] the
        // first and third are added. mList is not cleared first, so entries from each call are
        // appended.
        for(int i =0;i < objdata.size();i++){
            switch (objdata.get(i).getLevel()){
                case 1:
                    mList.add( objdata.get(i));
                    break;
                case 2:
                    mList.add( objdata.get(i));
                    break;
            }
        }
        myVpAdater.setData(mList);
    }
}
