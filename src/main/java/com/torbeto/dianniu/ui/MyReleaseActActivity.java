/*
 * Hosts the screen of released activities: a ViewPager with a tab strip, fed by a
 * FragmentStatePagerAdapter that builds one MyShopActFragment per status tab the first time it is
 * asked and keeps it in an activity field. onCreate sets the layout and title, then initViewPager
 * connects the pager, the adapter and the tab strip, in that order. The adapter is also the tab
 * strip's CustomTabProvider, so the strip gets its selected and unselected tab views from it, and
 * both are labelled by getPageTitle. Page-change callbacks go to this activity but do nothing, and
 * onResume and onPause report the analytics session through MobclickAgent.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lhh.apst.library.CustomPagerSlidingTabStrip2;
import com.lhh.apst.library.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.manager.TrialListManager;
import com.torbeto.dianniu.shopactivity.ActStatus;
import com.torbeto.dianniu.shopactivity.MyShopActFragment;
import com.torbeto.dianniu.tabstrip.fragments.APSTSViewPager;

/**
 * Shows four tabs, each a MyShopActFragment for the released list (TrialListManager.TYPE_PUSH) with
 * a different status key (ActStatus.STATUS_PUSH_ALL, STATUS_PUSH_APPROVAL, STATUS_PUSH_ING or
 * STATUS_PUSH_FAIL); the tab order must match getItem and getPageTitle.
 */
public class MyReleaseActActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public CustomPagerSlidingTabStrip2 mAPSTS;
    public APSTSViewPager mVP;
    private Context       mContext;

    private Fragment     allFragment;
    private Fragment     approvalFragment;
    private Fragment     ongoingFragment;
    private Fragment     failedFragment;

    private FragmentAdapter adapter;

    /**
     * VIEW_SIZE is both the page count and the offscreen page limit, and VIEW_FIRST to VIEW_FOUTH
     * are the positions getItem switches on; getPageTitle uses the literals 0 to 3 for the same
     * positions, so the two lists must stay aligned.
     */
    private static final int VIEW_SIZE   = 4;
    private static final int VIEW_FIRST  = 0;
    private static final int VIEW_SECOND = 1;
    private static final int VIEW_THIRD  = 2;
    private static final int VIEW_FOUTH  = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_partin_shop_act);
        setTitleName(getResources().getString(R.string.my_release));
        // mContext must be assigned before initViewPager runs, because FragmentAdapter's field
        // initializer reads it to create its LayoutInflater when the adapter is constructed.
        mContext = this;

        initView();

        initViewPager();
    }

    private void initView() {

    }

    /**
     * The offscreen limit is set to VIEW_SIZE (4) with only four pages, so from any tab every
     * other page is kept alive and switching tabs does not rebuild their fragments.
     */
    private void initViewPager() {
        mAPSTS = (CustomPagerSlidingTabStrip2) findViewById(R.id.anonymous_tab);
        mVP = (APSTSViewPager) findViewById(R.id.anonymous_apsts);

        // 设置缓存
        mVP.setOffscreenPageLimit(VIEW_SIZE);

        // The adapter is attached to the pager before mAPSTS.setViewPager(mVP), so the strip can
        // read the pages and tab views from the pager when it attaches.
        adapter = new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 设置tabstrip
        mAPSTS.setIndicatorHeight(4);
        mAPSTS.setViewPager(mVP);
        // The change listener goes to the tab strip rather than straight to the pager.
        mAPSTS.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class FragmentAdapter extends FragmentStatePagerAdapter implements
            CustomPagerSlidingTabStrip2.CustomTabProvider {

        protected LayoutInflater mInflater = LayoutInflater.from(mContext);

        private FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each position creates its fragment only while the cached field is null, so if the pager
         * asks again for the same position it gets the same instance; a position outside 0 to
         * VIEW_SIZE - 1 returns null.
         */
        @Override
        public Fragment getItem(int position) {
            if (position >= 0 && position < VIEW_SIZE) {
                switch (position) {
                    case VIEW_FIRST:
                        if (null == allFragment)
                            allFragment = MyShopActFragment.instance(TrialListManager.TYPE_PUSH, ActStatus.STATUS_PUSH_ALL);
                        return allFragment;
                    case VIEW_SECOND:
                        if (null == approvalFragment)
                            approvalFragment = MyShopActFragment.instance(TrialListManager.TYPE_PUSH, ActStatus.STATUS_PUSH_APPROVAL);
                        return approvalFragment;
                    case VIEW_THIRD:
                        if (null == ongoingFragment)
                            ongoingFragment = MyShopActFragment.instance(TrialListManager.TYPE_PUSH, ActStatus.STATUS_PUSH_ING);
                        return ongoingFragment;
                    case VIEW_FOUTH:
                        if (null == failedFragment)
                            failedFragment = MyShopActFragment.instance(TrialListManager.TYPE_PUSH, ActStatus.STATUS_PUSH_FAIL);
                        return failedFragment;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        /**
         * A convertView that is passed in is reused and only given a new title; otherwise
         * custom_shop_select is inflated, and ViewHolder.get looks up the tvTab text view in it.
         */
        @Override
        public View getSelectTabView(int position, View convertView) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_shop_select, null);
            }
            TextView tv = (TextView) ViewHolder.get(convertView, R.id.tvTab);
            tv.setText(getPageTitle(position));

            return convertView;
        }

        /**
         * This mirrors getSelectTabView but inflates custom_shop_disselect, so the two states
         * differ only by layout.
         */
        @Override
        public View getDisSelectTabView(int position, View convertView) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_shop_disselect, null);
            }
            TextView tv = (TextView) ViewHolder.get(convertView, R.id.tvTab);
            tv.setText(getPageTitle(position));

            return convertView;
        }

        /**
         * Positions 0 to 3 map to string resources in the same order as the fragments in getItem,
         * so tab 1 is titled approval_ing and shows STATUS_PUSH_APPROVAL; any other position falls
         * back to the superclass title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence str = null;
            switch (position) {
                case 0:
                    str = getResources().getString(R.string.all);
                    break;
                case 1:
                    str = getResources().getString(R.string.approval_ing);
                    break;
                case 2:
                    str = getResources().getString(R.string.have_in_hand);
                    break;
                case 3:
                    str = getResources().getString(R.string.failed_to_pass);
                    break;
                default:
                    str = super.getPageTitle(position);
                    break;
            }

            return str;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
