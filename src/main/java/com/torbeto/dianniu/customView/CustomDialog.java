/*
 * Builds a modal dialog from one inflated layout holding a title, a message and up to two buttons.
 * Builder gathers texts, visibility flags and listeners through chained setters and reads none of
 * them until create(). create() fills the layout from those fields and wires each button through
 * initButton. Setters called after create() do not change a dialog that was already built.
 */
package com.torbeto.dianniu.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeto.dianniu.R;

/**
 * 提示对话框：标题、内容和两个按钮，由Builder创建
 */

public class CustomDialog extends Dialog {

    /**
     * themeResId is the style the dialog window is drawn with; create() always passes
     * R.style.custom_Dialog.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Every text and listener stays null until its setter runs, and the two visibility flags start
     * true, so a bare Builder gives a dialog with no title, no message and no buttons.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private boolean titleVisible = true;
        private boolean messageVisible = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * false hides the title even when one is set. A title or message that is not set is
         * never shown.
         */
        public Builder setTitleVisbily(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public Builder setMessageVisbily(boolean visible) {
            this.messageVisible = visible;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Only the buttons that were set are shown, the negative one on the left. A button
         * without a listener just closes the dialog; with one, the listener decides.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.custom_Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);

            TextView titleTV = (TextView) layout.findViewById(R.id.custom_dialog_title);
            TextView messageTV = (TextView) layout.findViewById(R.id.custom_dialog_message);
            titleTV.setText(title);
            // Both the flag and a non-empty text are needed: setTitle("") with the flag left true
            // still gives GONE.
            titleTV.setVisibility(titleVisible && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
            messageTV.setText(message);
            messageTV.setVisibility(messageVisible && !TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);

            TextView positiveBtn = (TextView) layout.findViewById(R.id.custom_dialog_positive);
            TextView negativeBtn = (TextView) layout.findViewById(R.id.custom_dialog_negative);
            // Passing the button constant lets one shared listener tell the two buttons apart by
            // its which argument.
            initButton(dialog, positiveBtn, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            initButton(dialog, negativeBtn, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The divider needs both texts to be non-null; an empty string counts as set, so it
            // keeps its button and the divider visible.
            layout.findViewById(R.id.custom_dialog_divider).setVisibility(
                    positiveText != null && negativeText != null ? View.VISIBLE : View.GONE);

            // The layout was inflated without a parent, so its root size attributes are dropped;
            // these params give the width from a dimension resource and let the height wrap the
            // content.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.custom_dialog_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private void initButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides a button; "" still shows one with no label.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
