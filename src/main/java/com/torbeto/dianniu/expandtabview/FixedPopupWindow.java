package com.torbeto.dianniu.expandtabview;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that drops down right below its anchor on every Android version.
 */
public class FixedPopupWindow extends PopupWindow {

    private int cutHeight = Integer.MIN_VALUE;

    public FixedPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // Without a background, older versions never pass outside touches on, so the window
        // would not close when tapped outside.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * From Android 7.0 a full-height popup covers the whole screen instead of starting below the
     * anchor; its height is cut to the space left under the anchor.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT || getHeight() == cutHeight)) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
            cutHeight = height;
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
