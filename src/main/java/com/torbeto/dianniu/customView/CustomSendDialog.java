/*
 * Makes a dialog whose dismiss() only tells a registered CancelListener that closing was
 * requested, and leaves the dialog open. customDismiss() is what actually closes it. When no
 * listener is set, dismiss() does nothing at all, so the owner must call customDismiss() to close
 * the dialog.
 */
package com.torbeto.dianniu.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

/**
 * dismiss()不直接关闭对话框，只通知CancelListener；
 * 真正关闭对话框使用customDismiss()
 */

public class CustomSendDialog extends Dialog {

    public interface CancelListener{
        void cancelDialog();
    }

    private CancelListener mListener = null;

    public CustomSendDialog(@NonNull Context context) {
        super(context);
    }

    public CustomSendDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CustomSendDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void addCancelListener(CancelListener cancelListener){
        mListener = cancelListener;
    }

    public void removeCancelListener(){
        mListener = null;
    }

    /**
     * Every path that ends in dismiss(), including a cancel from the back key, reaches this
     * override instead of closing the window.
     */
    @Override
    public void dismiss() {
        if (null != mListener) {
            mListener.cancelDialog();
        }
    }

    /**
     * Calls the base Dialog dismiss directly, skipping the override above.
     */
    public void customDismiss(){
        super.dismiss();
    }

}
