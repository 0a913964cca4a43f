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
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.tabstrip.fragments.APSTSViewPager;

/**
 * 我的问答
 * Two tabs: the questions I asked (SendQaFragment for my own account) and the questions I
 * answered (PartInQaFragment).
 */
public class MyQAnswerActivity extends BaseActivity {

    private CustomPagerSlidingTabStrip2 mAPSTS;
    private APSTSViewPager mVP;
    private Context mContext;

    private Fragment questionFragment;
    private Fragment answerFragment;

    private static final int VIEW_SIZE     = 2;
    private static final int VIEW_QUESTION = 0;
    private static final int VIEW_ANSWER   = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_my_tabs);
        mContext = this;
        setTitleName(R.string.my_qa_title);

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
                case VIEW_QUESTION:
                    if (questionFragment == null) {
                        questionFragment = SendQaFragment.instance(MyQAnswerActivity.this,
                                SendQaFragment.TYPE_MYSELF, GlobalContext.getAccountId());
                    }
                    return questionFragment;
                case VIEW_ANSWER:
                    if (answerFragment == null) {
                        answerFragment = PartInQaFragment.instance(MyQAnswerActivity.this);
                    }
                    return answerFragment;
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
                case VIEW_QUESTION:
                    return getResources().getString(R.string.my_question);
                case VIEW_ANSWER:
                    return getResources().getString(R.string.my_answer);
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
