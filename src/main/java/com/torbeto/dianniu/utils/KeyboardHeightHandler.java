/*
 * Listens to every global layout of the activity's decor view until the keyboard is first seen:
 * each layout compares the root view's height with the bottom of the visible window frame, and the
 * first gap larger than MIN_KEYBOARD_HEIGHT is saved through SharedPreferencesUtils, after which
 * the listener removes itself.
 */
package com.torbeto.dianniu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torbeto.dianniu.logical.SharedPreferencesUtils;

/**
 * 软键盘高度测量
 * 软键盘弹出时，窗口可见区域的底部与屏幕底部之差即为键盘高度，测得后保存，供表情面板使用。
 */
public class KeyboardHeightHandler {

    /**
     * A smaller difference is a navigation bar or similar, not the keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * 开始测量：键盘第一次弹出时记录其高度（SharedPreferencesUtils.setKeyboardHeight），然后停止测量
     *
     * @param activity 当前页面
     */
    public void getKeyboardHeight(final Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = decorView.getRootView().getHeight();
                // For example, a root 2000 pixels tall with the visible frame ending at 1200 gives
                // 800, which is saved; a gap of 0 or 120 just waits for the next layout.
                int keyboardHeight = screenHeight - visible.bottom;
                if (keyboardHeight > MIN_KEYBOARD_HEIGHT) {
                    SharedPreferencesUtils.setKeyboardHeight(activity, keyboardHeight);
                    // Removing the listener inside its own callback ends the measuring; while the
                    // keyboard never opens, the listener stays attached.
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
