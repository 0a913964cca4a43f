package com.torbeto.dianniu.customView;

import android.view.View;

import java.util.Calendar;

/**
 * 防止按钮连点两次做多次连续操作
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * A click within 1000 ms of the last accepted one is dropped. One listener shared by several
     * views filters them together.
     */
    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
