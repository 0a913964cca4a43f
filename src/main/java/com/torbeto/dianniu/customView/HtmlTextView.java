/*
 * Adds no behaviour to SpanTextView and has only the constructor used when inflating from layout
 * XML.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示带颜色标记内容的TextView，用法与SpanTextView相同
 */

public class HtmlTextView extends SpanTextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
