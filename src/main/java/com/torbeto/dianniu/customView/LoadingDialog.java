/*
 * Holds no state; its one method passes context and message straight on and returns that dialog.
 */
package com.torbeto.dianniu.customView;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中对话框，与LoadingWaitDialog相同
 */

public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        return LoadingWaitDialog.createLoadingDialog(context, msg);
    }
}
