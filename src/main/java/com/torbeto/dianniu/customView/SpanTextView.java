package com.torbeto.dianniu.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.Utils;

/**
 * 可点击@用户名的TextView
 */
@SuppressLint("AppCompatCustomView")
public class SpanTextView extends TextView {

    public interface onLinkClickListener {
        /**
         * @param content  the linked text, e.g. the user name
         * @param addition the value attached to the link, e.g. the account id
         */
        void onLinkClick(View view, String content, String addition);
    }

    private onLinkClickListener mLinkClickListener;

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkClickListener(onLinkClickListener listener) {
        mLinkClickListener = listener;
    }

    /**
     * Shows content with every "@name" listed in noticeJson (account id to name) as a link to
     * that account. An empty content clears the text, so a recycled row shows nothing old.
     */
    public void setEmojiText(String content, String noticeJson) {
        if (TextUtils.isEmpty(content)) {
            setText("");
            return;
        }
        Utils.showSpanContent(getContext(), content, noticeJson, this);
    }

    /**
     * Makes the counts characters from index of the current text a link. A click on it hands
     * content and addition to the link listener set at that time.
     */
    public void setSpanLink(String content, String addition, boolean underline, int index, int counts) {
        SpannableString spannable = new SpannableString(getText());
        if (index < 0 || counts <= 0 || index + counts > spannable.length()) {
            return;
        }
        spannable.setSpan(new LinkSpan(content, addition, underline), index, index + counts,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }

    /**
     * A touch on a link is taken here; any other touch goes on as usual, so a list row around
     * this view still gets its clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        CharSequence text = getText();
        Layout layout = getLayout();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                && text instanceof Spanned && layout != null) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = layout.getLineForVertical(y);
            if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
                int offset = layout.getOffsetForHorizontal(line, x);
                LinkSpan[] links = ((Spanned) text).getSpans(offset, offset, LinkSpan.class);
                if (links.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(this);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private class LinkSpan extends ClickableSpan {
        private final String content;
        private final String addition;
        private final boolean underline;

        LinkSpan(String content, String addition, boolean underline) {
            this.content = content;
            this.addition = addition;
            this.underline = underline;
        }

        @Override
        public void onClick(View widget) {
            if (mLinkClickListener != null) {
                mLinkClickListener.onLinkClick(widget, content, addition);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.pickerview_timebtn_nor));
            ds.setUnderlineText(underline);
        }
    }
}
