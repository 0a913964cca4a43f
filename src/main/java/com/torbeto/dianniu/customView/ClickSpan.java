/*
 * Makes a span that opens the head info screen for the span's account when its text is tapped, and
 * draws that text in a fixed colour with no underline.
 */
package com.torbeto.dianniu.customView;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.SpanData;
import com.torbeto.dianniu.utils.ActivityUtils;

/**
 * TextView中的文字的ClickSpan实现类
 *
 */

public class ClickSpan extends ClickableSpan {

	private Context context;
    private SpanData spanData;

	public ClickSpan(Context context, SpanData spanData) {
		this.context = context;
        this.spanData = spanData;
	}

	@Override
	public void onClick(View widget) {
        ActivityUtils.intoHeadInfoActivity(spanData.getAccountId(), context);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Replaces the default link styling, so the colour comes from the resource and no
		// underline is drawn.
		ds.setColor(context.getResources().getColor(R.color.pickerview_timebtn_nor));
		ds.setUnderlineText(false);
	}
}
