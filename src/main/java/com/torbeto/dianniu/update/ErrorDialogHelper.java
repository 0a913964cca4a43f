/*
 * Shows two ready-made refusal dialogs on a CustomDialog with its title hidden: one offers to open
 * PerfectInfoActivity, and the other only informs and closes. The single instance is created on
 * first use and keeps no state, so each call builds and shows a new dialog.
 */
package com.torbeto.dianniu.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.ui.PerfectInfoActivity;

/**
 * 功能：操作被拒绝时的提示框
 * 资料未完善时引导去完善资料；积分不足时给出提示。
 */
public class ErrorDialogHelper {

    private static ErrorDialogHelper instance;

    public static ErrorDialogHelper getInstance() {
        if (instance == null) {
            instance = new ErrorDialogHelper();
        }
        return instance;
    }

    /**
     * 资料未完善提示，确定后进入完善资料页面
     *
     * @param context 显示对话框的页面
     */
    public void showPerfectAuth(final Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您还未完善个人资料，完善后才能进行此操作，是否现在完善？");
        builder.setTitleVisbily(false);
        // The positive button closes the dialog before starting PerfectInfoActivity from the same
        // context, so coming back shows that page without the dialog.
        builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, PerfectInfoActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 积分不足提示（错误码 110）
     *
     * @param context 显示对话框的页面
     */
    public void showNoScore(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您的积分不足，暂时无法阅读全文");
        builder.setTitleVisbily(false);
        // This dialog has only a negative button, labelled with the confirm string, and it just
        // dismisses the dialog.
        builder.setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
