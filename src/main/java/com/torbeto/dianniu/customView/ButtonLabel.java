package com.torbeto.dianniu.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * The word beside an image-only button whose placeholder art is a plain shape. The button is the
 * sibling named by android:labelFor; the word is shown while the button is (the screens show and
 * hide such buttons themselves) and a tap on it is a tap on the button.
 */
@SuppressLint("AppCompatCustomView")
public class ButtonLabel extends TextView implements ViewTreeObserver.OnPreDrawListener, View.OnClickListener {

    private final int buttonId;

    public ButtonLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "labelFor", View.NO_ID);
        setOnClickListener(this);
    }

    private View button() {
        return getParent() instanceof View ? ((View) getParent()).findViewById(buttonId) : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
        onPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        View button = button();
        if (button != null) {
            if (getVisibility() != button.getVisibility()) {
                setVisibility(button.getVisibility());
            }
            setClickable(button.isClickable());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        View button = button();
        if (button != null) {
            button.performClick();
        }
    }
}
