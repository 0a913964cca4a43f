/*
 * Stand-in for the Tencent LiteAV SDK's video surface (not served by Maven Central). It decodes no
 * video: it shows, as text, the address and state of what the player bound to it plays. While the
 * view is paused it keeps the latest text and shows it on resume.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {

    private final TextView text;
    private boolean paused;
    private String pending = "";

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** What the player shows; the player calls this. */
    public void show(String description) {
        pending = description;
        if (!paused) {
            text.setText(description);
        }
    }

    public void onResume() {
        paused = false;
        text.setText(pending);
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        pending = "";
        text.setText("");
    }
}
