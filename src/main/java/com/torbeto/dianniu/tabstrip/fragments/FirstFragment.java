/*
 * Hosts a four-page swipeable view with a tab strip and two toolbar buttons. A fragment-state
 * adapter lazily creates one child fragment per page and caches it in a field, so the pager gets
 * the same instance back each time. Page changes reported through the tab strip update CurrentTab,
 * and the search button reads it to choose which search screen to open. The release button toggles
 * a drop-down popup whose five entries each dismiss it and start a publishing screen. Page-view
 * analytics are started in onResume and ended in onPause under one shared page name.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.ImmersionFragment;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.expandtabview.FixedPopupWindow;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.ui.AskActivity;
import com.torbeto.dianniu.ui.CreateKnowActivity;
import com.torbeto.dianniu.ui.DynamicActivity;
import com.torbeto.dianniu.ui.DynamicSearchActivity;
import com.torbeto.dianniu.ui.FengyuActivity;
import com.torbeto.dianniu.ui.FySearchActivity;
import com.torbeto.dianniu.ui.QaSearchActivity;
import com.torbeto.dianniu.ui.SendVideoActivity;
import com.torbeto.dianniu.utils.Utils;

/**
 * Acts as its own page-change listener; the tab strip forwards page selections here once initView
 * has registered it.
 */
public class FirstFragment extends ImmersionFragment implements ViewPager.OnPageChangeListener {
    public static FirstFragment instance(Context context) {
        return new FirstFragment();
    }

    /**
     * Page positions run from 0 to VIEW_SIZE - 1; getItem, getPageTitle and the search button all
     * switch on these same four values.
     */
    private static final int VIEW_SIZE = 4;
    private static final int VIEW_ANONY = 0;
    private static final int VIEW_QA = 1;
    private static final int VIEW_KNOW = 2;
    private static final int VIEW_FY = 3;
    public AdvancedPagerSlidingTabStrip mAPSTS;
    public APSTSViewPager mVP;
    private FragmentAdapter adapter;
    private ImageButton searchBtn;
    private ImageButton releaseBtn;
    protected View rootView;
    /**
     * Each page fragment is created on first request and then reused, so these fields stay set for
     * the lifetime of this fragment object.
     */
    private Fragment amFragment = null; // 匿名
    private Fragment qaFragment = null; // 问答
    private Fragment knowFragment = null; // 知识
    private Fragment fyFragment = null; // 疯语
    /**
     * Starts at position 0 to match the first page the pager shows; after that it changes only
     * through onPageSelected.
     */
    private int CurrentTab = VIEW_ANONY;
    private Dialog dialog;
    private FixedPopupWindow popupwindow = null;
    private final int VIDEO_REQUEST = 10010;

    // 从ViewPager的适配器继承，
    private class FragmentAdapter extends FragmentStatePagerAdapter {
        protected LayoutInflater mInflater = null;

        /**
         * The inflater is taken from the hosting activity, so the adapter must be built after the
         * fragment is attached, as onCreate does.
         */
        private FragmentAdapter(FragmentManager fm) {
            super(fm);
            mInflater = LayoutInflater.from(getActivity());
        }


        /**
         * Positions outside 0..3 return null before the switch. Valid positions return the cached
         * fragment, creating it first if the field is still null; for example, position 2 on the
         * first call builds KnowFragment.instance() and stores it in knowFragment.
         */
        @Override
        public Fragment getItem(int position) {
            if (position < 0 || position >= VIEW_SIZE) {
                return null;
            }
            switch (position) {
                case VIEW_ANONY:
                    if (amFragment == null) {
                        amFragment = AmFragment.instance();
                    }
                    return amFragment;
                case VIEW_QA:
                    if (qaFragment == null) {
                        qaFragment = QAFragment.instance();
                    }
                    return qaFragment;
                case VIEW_KNOW:
                    if (knowFragment == null) {
                        knowFragment = KnowFragment.instance();
                    }
                    return knowFragment;
                case VIEW_FY:
                    if (fyFragment == null) {
                        fyFragment = FyFragment.instance();
                    }
                    return fyFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        /**
         * Known positions map to string resources; any other position falls through to the base
         * PagerAdapter title, which is null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String string = null;
            switch (position) {
                case VIEW_ANONY: {
                    string = getResources().getString(R.string.anonymous_title);
                    break;
                }
                case VIEW_QA: {
                    string = getResources().getString(R.string.dn_QandA);
                    break;
                }
                case VIEW_KNOW: {
                    string = getResources().getString(R.string.knowledge_title);
                    break;
                }
                case VIEW_FY: {
                    string = getResources().getString(R.string.fy_title);
                    break;
                }
                default:
                    return super.getPageTitle(position);
            }
            return string;
        }
    }

    /**
     * The adapter is built once here on the child fragment manager, so it outlives any recreated
     * view and keeps its cached page fragments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FragmentAdapter(getChildFragmentManager());
    }

    /**
     * The inflated root view is kept in rootView and returned again on later calls instead of
     * being inflated a second time.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_fist_pager, container, false);
        }
        // initView still runs on every call, re-attaching the same adapter and listeners to the
        // view, whether it is new or reused.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Immersion bar
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .statusBarColor(R.color.title_bg)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only the selected position matters here; the scroll callbacks above are left empty.
     */
    @Override
    public void onPageSelected(int position) {
        CurrentTab = position;
    }

    /**
     * The analytics page name must match the one passed to onPageEnd in onPause so that start and
     * end are paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FirstFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FirstFragment");
    }

    /**
     * Looks up the toolbar buttons, the pager and the tab strip, wires the pager to the adapter,
     * then wires the tab strip to the pager.
     */
    protected void initView(View view) {
        searchBtn = (ImageButton) view.findViewById(R.id.search_button);
        releaseBtn = (ImageButton) view.findViewById(R.id.release_button);
        mAPSTS = (AdvancedPagerSlidingTabStrip) view.findViewById(R.id.fistview_tabs);
        mVP = (APSTSViewPager) view.findViewById(R.id.fistview_apsts);
        // A limit of 4 is larger than the greatest distance between any two of the four pages (3),
        // so once created, every page stays attached while the user swipes.
        mVP.setOffscreenPageLimit(VIEW_SIZE);
        mVP.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mAPSTS.setIndicatorHeight(4);
        // setViewPager comes after setAdapter so the tab strip can read the page count and titles
        // from the adapter when it builds its tabs.
        mAPSTS.setViewPager(mVP);
        // The page-change listener is set on the tab strip rather than directly on the pager, so
        // selections reach onPageSelected through the strip.
        mAPSTS.setOnPageChangeListener(this);

        //设置监听
        searchBtn.setOnClickListener(clickListener);
        releaseBtn.setOnClickListener(clickListener);
    }

    /**
     * Handles the two toolbar buttons; the search case picks its target from the tab that is
     * current at click time.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.search_button: {
                    Intent intent = new Intent();
                    // Positions 1 and 2 both open QaSearchActivity; position 0 opens
                    // DynamicSearchActivity and position 3 opens FySearchActivity.
                    if (CurrentTab == VIEW_ANONY) {
                        intent.setClass(getActivity(), DynamicSearchActivity.class);
                    } else if (VIEW_QA == CurrentTab) {
                        intent.setClass(getActivity(), QaSearchActivity.class);
                    } else if (VIEW_KNOW == CurrentTab) {
                        intent.setClass(getActivity(), QaSearchActivity.class);
                    } else if (VIEW_FY == CurrentTab) {
                        intent.setClass(getActivity(), FySearchActivity.class);
                    }
                    startActivity(intent);
                    break;
                }
                case R.id.release_button: // 跳到悬浮发布界面，悬浮界面再根据按钮点选跳转到具体发布页面
                    // Acts as a toggle: a visible popup is dismissed, and otherwise a fresh popup
                    // is built and shown below the release button.
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    } else {
                        showDynamicPupWindow(releaseBtn);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 显示发布选项的悬浮窗
    private void showDynamicPupWindow(View relativeView) {
        // Inflates a new content view and a new popup on every call and replaces the popupwindow
        // field, so the click handlers always refer to the latest one.
        View contentView = getLayoutInflater().inflate(
                R.layout.send_dynamic_popview, null, false);
        // The width is computed by Utils.dip2px from the value 120 for the current activity; the
        // height wraps the inflated content.
        popupwindow = new FixedPopupWindow(contentView, Utils.dip2px(getActivity(), 120), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Setting the popup as both focusable and outside-touchable lets a touch outside it close
        // the popup.
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        LinearLayout dynamicTV, videoTV, qaTV, knowTV, fengyuTV;
        dynamicTV = (LinearLayout) contentView.findViewById(R.id.pop_dynamic_tv);
        videoTV = (LinearLayout) contentView.findViewById(R.id.pop_video_tv);
        qaTV = (LinearLayout) contentView.findViewById(R.id.pop_qa_tv);
        knowTV = (LinearLayout) contentView.findViewById(R.id.pop_knowledge_tv);
        fengyuTV = (LinearLayout) contentView.findViewById(R.id.pop_fengyu_tv);
        dynamicTV.setOnClickListener(noDoubleClickListener);
        videoTV.setOnClickListener(noDoubleClickListener);
        qaTV.setOnClickListener(noDoubleClickListener);
        knowTV.setOnClickListener(noDoubleClickListener);
        fengyuTV.setOnClickListener(noDoubleClickListener);

        // Anchors the popup directly under the given view with no x or y offset.
        popupwindow.showAsDropDown(relativeView, 0, 0);
    }

    /**
     * Handles the five popup entries. Each case first dismisses the popup if it is still showing,
     * then opens its screen, so the popup is gone by the time the user returns to this fragment.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.pop_dynamic_tv: { // 动态
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    }
                    Intent dynamic = new Intent();
                    dynamic.setClass(getActivity(), DynamicActivity.class);
                    startActivity(dynamic);
                    break;
                }
                case R.id.pop_video_tv: { // 视频
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    }
                    // The video entry goes through intoCamera instead of building its intent
                    // inline like the other entries.
                    intoCamera();
                    break;
                }
                case R.id.pop_qa_tv: { // 问一下
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    }
                    Intent ask = new Intent();
                    ask.setClass(getActivity(), AskActivity.class);
                    startActivity(ask);
                    break;
                }
                case R.id.pop_knowledge_tv: { // 知识
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CreateKnowActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.pop_fengyu_tv: { // 疯语
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    }
                    Intent anonymous = new Intent();
                    anonymous.setClass(getActivity(), FengyuActivity.class);
                    startActivity(anonymous);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Returns exactly what GlobalContext.getPerfectData() reports, reduced to a plain true or
     * false.
     */
    public boolean checkLevel() {
        boolean ret = false;
        if (GlobalContext.getPerfectData()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Starts SendVideoActivity with startActivity, so no result comes back to this fragment.
     */
    private void intoCamera() {
        Intent intent = new Intent(getActivity(), SendVideoActivity.class);
        startActivity(intent);
    }

}
