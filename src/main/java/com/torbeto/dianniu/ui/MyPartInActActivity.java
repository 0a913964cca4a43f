package com.torbeto.dianniu.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
 * The trials I joined, the counterpart of MyReleaseActActivity: three tabs, each a
 * MyShopActFragment for the joined list (TrialListManager.TYPE_JOIN) with the status key
 * ActStatus.STATUS_JOIN_ALL, STATUS_JOIN_HAS_WIN or STATUS_JOIN_NOT_WIN; the tab order must match
 * getItem and getPageTitle.
 */
public class MyPartInActActivity extends BaseActivity {

    private CustomPagerSlidingTabStrip2 mAPSTS;
    private APSTSViewPager mVP;
    private Context mContext;

    private Fragment fragment1;
    private Fragment fragment2;
    private Fragment fragment3;

    private static final int VIEW_SIZE   = 3;
    private static final int VIEW_FIRST  = 0;
    private static final int VIEW_SECOND = 1;
    private static final int VIEW_THIRD  = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_partin_shop_act);
        setTitleName(getResources().getString(R.string.my_partin_act_title));
        mContext = this;

        initViewPager();
    }

    private void initViewPager() {
        mAPSTS = (CustomPagerSlidingTabStrip2) findViewById(R.id.anonymous_tab);
        mVP = (APSTSViewPager) findViewById(R.id.anonymous_apsts);

        mVP.setOffscreenPageLimit(VIEW_SIZE);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        mVP.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mAPSTS.setIndicatorHeight(4);
        mAPSTS.setViewPager(mVP);
    }

    private class FragmentAdapter extends FragmentStatePagerAdapter implements
            CustomPagerSlidingTabStrip2.CustomTabProvider {

        protected LayoutInflater mInflater = LayoutInflater.from(mContext);

        private FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case VIEW_FIRST:
                    if (null == fragment1)
                        fragment1 = MyShopActFragment.instance(TrialListManager.TYPE_JOIN, ActStatus.STATUS_JOIN_ALL);
                    return fragment1;
                case VIEW_SECOND:
                    if (null == fragment2)
                        fragment2 = MyShopActFragment.instance(TrialListManager.TYPE_JOIN, ActStatus.STATUS_JOIN_HAS_WIN);
                    return fragment2;
                case VIEW_THIRD:
                    if (null == fragment3)
                        fragment3 = MyShopActFragment.instance(TrialListManager.TYPE_JOIN, ActStatus.STATUS_JOIN_NOT_WIN);
                    return fragment3;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public View getSelectTabView(int position, View convertView) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_shop_select, null);
            }
            TextView tv = (TextView) ViewHolder.get(convertView, R.id.tvTab);
            tv.setText(getPageTitle(position));
            return convertView;
        }

        @Override
        public View getDisSelectTabView(int position, View convertView) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_shop_disselect, null);
            }
            TextView tv = (TextView) ViewHolder.get(convertView, R.id.tvTab);
            tv.setText(getPageTitle(position));
            return convertView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_FIRST:
                    return getResources().getString(R.string.all);
                case VIEW_SECOND:
                    return getResources().getString(R.string.already_winner);
                case VIEW_THIRD:
                    return getResources().getString(R.string.apply_no_winner_award);
                default:
                    return super.getPageTitle(position);
            }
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
