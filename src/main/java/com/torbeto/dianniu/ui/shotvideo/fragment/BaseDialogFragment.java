package com.torbeto.dianniu.ui.shotvideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.ui.shotvideo.ShortVideoDialog;

/**
 * Base of the dialog fragments: inflates the layout that setLayoutId names into mRootView, keeps
 * the dialog's window and the screen size, then runs initImmersionBar, initData, initView and
 * setListener in that order, once the dialog has its content.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** the hosting activity; subclasses set it in onAttach */
    protected Activity mActivity;
    protected View mRootView;
    /** the dialog's window, set before onStart */
    protected Window mWindow;
    /** the screen's width and height in pixels, set with mWindow */
    protected Integer[] mWidthAndHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            mWindow = getDialog().getWindow();
            mWidthAndHeight = ShortVideoDialog.getWidthAndHeight(mWindow);
        }
        initImmersionBar();
        initData();
        initView();
        setListener();
    }

    /**
     * 布局id
     */
    protected abstract int setLayoutId();

    /**
     * 沉浸式状态栏 for the dialog's window; subclasses add their colours after calling this.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * 初始化数据 (arguments, managers); nothing at this level.
     */
    protected void initData() {
    }

    /**
     * 初始化view, from mRootView; nothing at this level.
     */
    protected void initView() {
    }

    /**
     * 设置监听; nothing at this level.
     */
    protected void setListener() {
    }

    /**
     * 隐藏软键盘
     */
    public abstract void hideSoftKeyBoard(Activity activity);
}
