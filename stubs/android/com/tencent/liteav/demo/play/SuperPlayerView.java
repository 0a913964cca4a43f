/*
 * Stand-in for the Tencent super-player demo's player view (demo source, never published). It
 * decodes no video: it shows the video's title, address and play state as text, a tap on it
 * pauses or resumes, and its two buttons report "quit" and "share" to the callback with the
 * current play mode. Switching to full screen asks the callback to hide the page's other views,
 * and back to the window to show them.
 */
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {

    /** What the page does around the player. */
    public interface PlayerViewCallback {
        void hideViews();

        void showViews();

        void onQuit(int playMode);

        void share(int playMode);
    }

    // Play modes and states, as the app compares them.
    private static final int MODE_WINDOW = 1;
    private static final int MODE_FULLSCREEN = 2;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_ENDED = 0;

    private final TextView text;
    private PlayerViewCallback callback;
    private SuperPlayerModel model;
    private int playMode = MODE_WINDOW;
    private int playState = STATE_ENDED;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(context);
        TextView quit = button(context, "退出");
        TextView share = button(context, "分享");
        buttons.addView(quit);
        buttons.addView(share);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        quit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onQuit(playMode);
                }
            }
        });
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.share(playMode);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playState == STATE_PLAYING) {
                    onPause();
                } else {
                    onResume();
                }
            }
        });
    }

    private static TextView button(Context context, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithMode(SuperPlayerModel model) {
        this.model = model;
        playState = STATE_PLAYING;
        show();
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayState() {
        return playState;
    }

    /** Pauses what is playing. */
    public void onPause() {
        if (playState == STATE_PLAYING) {
            playState = STATE_PAUSED;
            show();
        }
    }

    /** Resumes what was paused. */
    public void onResume() {
        if (playState == STATE_PAUSED && model != null) {
            playState = STATE_PLAYING;
            show();
        }
    }

    public void requestPlayMode(int mode) {
        if (mode == playMode) {
            return;
        }
        int old = playMode;
        playMode = mode;
        if (callback != null) {
            if (mode == MODE_FULLSCREEN) {
                callback.hideViews();
            } else if (old == MODE_FULLSCREEN) {
                callback.showViews();
            }
        }
    }

    /** Ends play. */
    public void release() {
        playState = STATE_ENDED;
        show();
    }

    /** Ends play and forgets the video; back to the window mode. */
    public void resetPlayer() {
        playState = STATE_ENDED;
        model = null;
        requestPlayMode(MODE_WINDOW);
        show();
    }

    private void show() {
        if (model == null) {
            text.setText("");
            return;
        }
        String state = playState == STATE_PLAYING ? "播放中" : playState == STATE_PAUSED ? "已暂停" : "已结束";
        String title = model.title == null || model.title.isEmpty() ? "" : model.title + "\n";
        text.setText(title + state + "\n" + model.videoURL);
    }
}
