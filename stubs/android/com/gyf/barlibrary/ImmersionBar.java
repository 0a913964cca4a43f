/*
 * Stand-in for the ImmersionBar 2.x status-bar library (com.gyf.barlibrary; Maven Central serves
 * only a renamed, androidx-based successor). Collects the settings of one call chain and applies
 * them to the window on init(): status and navigation bar colours (where the platform has them),
 * fitting the content below the status bar, resizing for the keyboard, full screen, and the
 * views that sit in the status-bar area. Only the members the app uses.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private final Window window;
    private int statusBarColorRes;
    private int navigationBarColorRes;
    private Boolean fitsSystemWindows;
    private boolean keyboardEnable;
    private boolean fullScreen;
    private int titleBarId;
    private int statusBarViewId;

    private ImmersionBar(Activity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        return new ImmersionBar(activity, activity.getWindow());
    }

    /** A dialog fragment's settings go to the dialog's own window once it has one. */
    public static ImmersionBar with(DialogFragment dialogFragment) {
        Activity activity = dialogFragment.getActivity();
        Dialog dialog = dialogFragment.getDialog();
        Window window = dialog != null && dialog.getWindow() != null ? dialog.getWindow() : activity.getWindow();
        return new ImmersionBar(activity, window);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColorRes = colorRes;
        return this;
    }

    /** Whether the content keeps clear of the status bar. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** Whether the window shrinks to make room for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** Whether the content also takes the navigation bar's place. */
    public ImmersionBar fullScreen(boolean full) {
        fullScreen = full;
        return this;
    }

    /** A view at the top that the status bar may overlap: it gets the bar's height as top padding. */
    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    /** A view that fills the status bar's area: it gets the bar's height and colour. */
    public ImmersionBar statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    /** Names the settings made so far; nothing asks for them back by that name, so it is not kept. */
    public ImmersionBar addTag(String tag) {
        return this;
    }

    public void init() {
        if (window == null || activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColorRes != 0) {
                window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
            }
            if (navigationBarColorRes != 0) {
                window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColorRes));
            }
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        View decor = window.getDecorView();
        if (fullScreen) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        ViewGroup content = (ViewGroup) decor.findViewById(android.R.id.content);
        if (fitsSystemWindows != null && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        int statusBarHeight = statusBarHeight();
        if (titleBarId != 0) {
            View titleBar = decor.findViewById(titleBarId);
            if (titleBar != null) {
                titleBar.setPadding(titleBar.getPaddingLeft(), statusBarHeight,
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }
        if (statusBarViewId != 0) {
            View barView = decor.findViewById(statusBarViewId);
            if (barView != null) {
                ViewGroup.LayoutParams lp = barView.getLayoutParams();
                if (lp != null) {
                    lp.height = statusBarHeight;
                    barView.setLayoutParams(lp);
                }
                if (statusBarColorRes != 0) {
                    barView.setBackgroundColor(ContextCompat.getColor(activity, statusBarColorRes));
                }
            }
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
