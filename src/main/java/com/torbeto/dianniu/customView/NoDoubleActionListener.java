/*
 * Runs noDoubleAciton() when the keyboard's search action fires, at most once within any period of
 * 1000 ms, and drops repeats.
 */
package com.torbeto.dianniu.customView;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 防输入框连点两次做多次连续操作
 */

public abstract class NoDoubleActionListener implements TextView.OnEditorActionListener {
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The gap must be strictly over 1000 ms and is measured from the last accepted action:
            // after one at 5000, an action at 5800 is ignored and one at 6001 runs.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                noDoubleAciton();
                return true;
            }
        }
        // Ignored repeats and other actions return false, so the editor's default handling still
        // runs for them.
        return false;
    }

    public abstract void noDoubleAciton();
}
