/*
 * Gives a page an emoji grid that takes the place of the soft keyboard below its text box.
 * onAttach fetches the input method manager, and onCreateView sizes the panel and wires the grid
 * and the delete button. The host then calls bindToContentView, after which the emoji button runs
 * togglePanel and a touch on the text box hides the panel. Each switch that moves the keyboard is
 * bracketed by lockContentHeight and unlockContentHeightDelayed, which share locked, lockedHeight
 * and lockedWeight. removeEditText undoes the binding, and the back-press methods let the host
 * close the panel first.
 */
package com.torbeto.dianniu.emojiUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;

/**
 * 表情面板
 * 放在输入框下方，点击表情按钮在软键盘与表情面板之间切换，选中的表情插入绑定的输入框。
 * 切换时暂时固定内容区的高度，避免页面随键盘上下跳动。
 */
public class EmotionMainFragment extends Fragment {

    /**
     * Height of the panel while no keyboard height has been measured (KeyboardHeightHandler).
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 250;

    /**
     * A smaller gap between the window and its visible part is not the soft keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * The content height stays fixed this long after a switch, while the keyboard moves.
     */
    private static final long UNLOCK_DELAY_MS = 200;

    private View emotionLayout;
    private View contentView;
    private View emotionButton;
    private EditText editText;
    private InputMethodManager inputManager;

    /**
     * Set by lockContentHeight and cleared by the delayed unlock; while it is true, lockedHeight
     * and lockedWeight hold the content's own layout values that will be put back.
     */
    private boolean locked;
    private int lockedHeight;
    private float lockedWeight;

    /**
     * 创建 fragment 并设置参数
     *
     * @param clazz 要创建的 fragment 类
     * @param args  参数（"bind_to_edittext"、"hide bar's editText and btn"），作为 fragment 的 arguments
     * @return 新的 fragment
     */
    public static Fragment newInstance(Class<?> clazz, Bundle args) {
        try {
            // Needs a public no-argument constructor; a class that is not a Fragment fails the
            // cast with a ClassCastException, which is not wrapped.
            Fragment fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create fragment " + clazz.getName(), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emotion_main, container, false);
        emotionLayout = rootView.findViewById(R.id.emotion_main_layout);
        ViewGroup.LayoutParams lp = emotionLayout.getLayoutParams();
        // A saved height below MIN_KEYBOARD_HEIGHT, such as 0 before any height was measured,
        // falls back to 250dp (500px at density 2); a saved 720 is used as is, so the panel
        // matches the keyboard it replaces.
        int keyboardHeight = SharedPreferencesUtils.getKeyboardHeight(getContext());
        lp.height = keyboardHeight >= MIN_KEYBOARD_HEIGHT
                ? keyboardHeight : DisplayUtils.dp2px(getContext(), DEFAULT_PANEL_HEIGHT_DP);
        emotionLayout.setLayoutParams(lp);
        emotionLayout.setVisibility(View.GONE);

        GridView gridView = (GridView) rootView.findViewById(R.id.emotion_main_grid);
        final String[] emotions = getResources().getStringArray(R.array.emotion_main_emotions);
        gridView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.fragment_emotion_main_item,
                R.id.emotion_main_item, emotions));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter shows, so the text of the tapped
                // cell is inserted.
                insertEmotion(emotions[position]);
            }
        });
        rootView.findViewById(R.id.emotion_main_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBackward();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtained here rather than in onCreateView; togglePanel and showPanel assume it is set,
        // so the fragment must be attached before the button is tapped.
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 绑定页面的内容区、表情按钮和输入框
     *
     * @param contentView   表情面板上方的内容区，切换时固定其高度
     * @param emotionButton 表情按钮
     * @param editText      表情插入的输入框
     */
    public void bindToContentView(View contentView, View emotionButton, EditText editText) {
        this.contentView = contentView;
        this.emotionButton = emotionButton;
        this.editText = editText;
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });
        // Touching the text box while the panel is up brings the keyboard back in its place.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && isPanelShown()) {
                    lockContentHeight();
                    hidePanel();
                    unlockContentHeightDelayed();
                }
                // Returning false lets the EditText handle the touch as usual, so it still places
                // the cursor and opens the keyboard.
                return false;
            }
        });
    }

    /**
     * 返回键：表情面板显示时关闭面板并拦截返回键
     *
     * @return true 已拦截（关闭了面板），false 未拦截
     */
    public boolean isInterceptBackPress() {
        if (isPanelShown()) {
            hidePanel();
            return true;
        }
        return false;
    }

    /**
     * 收起表情面板和软键盘
     */
    public void onBackPress() {
        if (isPanelShown()) {
            hidePanel();
        }
        if (editText != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 解除与页面控件的绑定，页面销毁时调用
     */
    public void removeEditText() {
        if (emotionButton != null) {
            emotionButton.setOnClickListener(null);
        }
        if (editText != null) {
            editText.setOnTouchListener(null);
        }
        // With the views dropped, insertEmotion, togglePanel and lockContentHeight return early
        // instead of touching a destroyed page.
        contentView = null;
        emotionButton = null;
        editText = null;
    }

    private void togglePanel() {
        // When the fragment is unbound or its view is not yet created, the toggle does nothing.
        if (editText == null || emotionLayout == null) {
            return;
        }
        // There are three cases: with the panel up it swaps to the keyboard, with the keyboard up
        // it swaps to the panel, and with both down it opens the panel without a lock, since
        // nothing moves.
        if (isPanelShown()) {
            lockContentHeight();
            hidePanel();
            editText.requestFocus();
            inputManager.showSoftInput(editText, 0);
            unlockContentHeightDelayed();
        } else if (isKeyboardShown()) {
            lockContentHeight();
            showPanel();
            unlockContentHeightDelayed();
        } else {
            showPanel();
        }
    }

    private void showPanel() {
        editText.requestFocus();
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        emotionLayout.setVisibility(View.VISIBLE);
    }

    private void hidePanel() {
        emotionLayout.setVisibility(View.GONE);
    }

    private boolean isPanelShown() {
        return emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isKeyboardShown() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // Whatever the visible frame leaves below it is taken as the keyboard: with a root of
        // 1920px and visible.bottom at 1100 the gap is 820 and counts, while a 96px navigation bar
        // does not pass 200.
        return decorView.getRootView().getHeight() - visible.bottom > MIN_KEYBOARD_HEIGHT;
    }

    private void insertEmotion(String emotion) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // getSelectionStart and getSelectionEnd return -1 when there is no cursor, and the clamp
        // to 0 puts the emoji at the start; min and max order a backward selection, so start 5 and
        // end 2 replace chars 2 to 5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), emotion);
    }

    /**
     * Sent as a delete key, so an emoji made of two chars goes as one.
     */
    private void deleteBackward() {
        if (editText == null) {
            return;
        }
        // Both a down and an up event are sent so the box sees a whole key press.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Fixes the content at its current height (and takes away a LinearLayout weight) so the
     * keyboard and the panel can swap without the page jumping.
     */
    private void lockContentHeight() {
        // A second switch before the first unlock keeps the sizes saved by the first.
        if (contentView == null || locked) {
            return;
        }
        locked = true;
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // Keeps the content's own height, such as 0 for a weighted child, before pinning it to the
        // measured height, for example 1200px.
        lockedHeight = lp.height;
        lp.height = contentView.getHeight();
        // With its weight left at 1, the LinearLayout would still stretch the content into the
        // space the keyboard frees, so the weight goes to 0 while locked.
        if (lp instanceof LinearLayout.LayoutParams) {
            lockedWeight = ((LinearLayout.LayoutParams) lp).weight;
            ((LinearLayout.LayoutParams) lp).weight = 0;
        }
        contentView.setLayoutParams(lp);
    }

    private void unlockContentHeightDelayed() {
        // Captured in a local variable so the delayed restore still reaches this view if
        // removeEditText sets contentView to null within the delay.
        final View view = contentView;
        if (view == null || !locked) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Puts back the saved values, for example height 0 and weight 1, so the content
                // fills whatever space the panel or keyboard now leaves.
                lp.height = lockedHeight;
                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).weight = lockedWeight;
                }
                view.setLayoutParams(lp);
                // Cleared only here, so lockContentHeight saves fresh values on the next switch.
                locked = false;
            }
        }, UNLOCK_DELAY_MS);
    }
}
