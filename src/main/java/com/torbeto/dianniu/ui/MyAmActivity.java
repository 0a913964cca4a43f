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
import com.torbeto.dianniu.tabstrip.fragments.APSTSViewPager;
import com.torbeto.dianniu.tabstrip.fragments.FourthFragment;

/**
 * 我的动态 / 我的疯语
 * FourthFragment passes "intent_type": FourthFragment.TYPE_DYNAMIC (3001) shows my dynamics with
 * SendDynamicFragment and PartInDynamicFragment, FourthFragment.TYPE_FENGYU (4001) my fengyu with
 * SendFyFragment and PartInFyFragment. The fragments take the type through their instance()
 * calls (they keep it as their intent_status).
 */
public class MyAmActivity extends BaseActivity {

    private CustomPagerSlidingTabStrip2 mAPSTS;
    private APSTSViewPager mVP;
    private Context mContext;

    private int intentType;

    private Fragment sendFragment;
    private Fragment partInFragment;

    private static final int VIEW_SIZE   = 2;
    private static final int VIEW_SEND   = 0;
    private static final int VIEW_PARTIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_my_tabs);
        mContext = this;
        intentType = getIntent().getIntExtra("intent_type", FourthFragment.TYPE_DYNAMIC);
        if (intentType == FourthFragment.TYPE_FENGYU) {
            setTitleName(R.string.my_fengyu_title);
        } else {
            setTitleName(R.string.my_dynamic_title);
        }

        initViewPager();
    }

    private void initViewPager() {
        mAPSTS = (CustomPagerSlidingTabStrip2) findViewById(R.id.my_tabs_strip);
        mVP = (APSTSViewPager) findViewById(R.id.my_tabs_pager);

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
                case VIEW_SEND:
                    if (sendFragment == null) {
                        if (intentType == FourthFragment.TYPE_FENGYU) {
                            sendFragment = SendFyFragment.instance(MyAmActivity.this, intentType);
                        } else {
                            sendFragment = SendDynamicFragment.instance(MyAmActivity.this, intentType);
                        }
                    }
                    return sendFragment;
                case VIEW_PARTIN:
                    if (partInFragment == null) {
                        if (intentType == FourthFragment.TYPE_FENGYU) {
                            partInFragment = PartInFyFragment.instance(MyAmActivity.this, intentType);
                        } else {
                            partInFragment = PartInDynamicFragment.instance(MyAmActivity.this, intentType);
                        }
                    }
                    return partInFragment;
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
                case VIEW_SEND:
                    return getResources().getString(R.string.i_released);
                case VIEW_PARTIN:
                    return getResources().getString(R.string.i_partin);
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
