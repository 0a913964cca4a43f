/*
 * Builds a cancelable waiting dialog from the custom_waitting layout and its loading_dialog style,
 * with an optional message in place of the layout's title. The caller is left to show and close
 * it.
 */
package com.torbeto.dianniu.customView;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;

public class LoadingWaitDialog {

    public static Dialog createLoadingDialog(Context context,String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.custom_waitting, null);
        TextView tv= (TextView)v.findViewById(R.id.custom_waitting_title);
        // A null or empty message keeps whatever title text the layout defines.
        if(!TextUtils.isEmpty(msg)){
            tv.setText(msg);
        }
        LinearLayout layout = (LinearLayout) v
                .findViewById(R.id.custom_waitting_lineayLayout);
        
        Dialog loadingDialog = new Dialog(context,R.style.loading_dialog);
        // The back key can close the dialog.
        loadingDialog.setCancelable(true);
        // The view found by id, not the inflated root, is set as the content and sized to fill the
        // dialog.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT,
                 LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;

    }
}
