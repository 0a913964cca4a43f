/*
 * Edits a short text introduction of up to 30 characters. The field is pre-filled from the
 * "intent_signate" extra. On save, the trimmed text goes back to the caller under that same key
 * with RESULT_OK. Blank input shows a toast and keeps the screen open.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

public class SignateEdit extends BaseActivity {

    private EditText mEditText;
    private final int MAX_COUNT = 30;
    private Button rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.signate_edit);
        setTitleName("编辑简介");
        mEditText = (EditText) findViewById(R.id.signateEdit);
        String result = getIntent().getStringExtra("intent_signate");
        // Pre-filling is skipped for a null or empty extra, so the field starts blank.
        if (!TextUtils.isEmpty(result)) {
            mEditText.setText(result);
        }
        rightBtn = getRightTextButton();
        rightBtn.setText(getResources().getString(R.string.save));
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Text made only of spaces counts as empty after trim and cannot be saved.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    Notification.toast(SignateEdit.this, "简介内容不能为空");
                } else {
                    // The incoming intent is reused as the result, so its other extras go back to
                    // the caller too.
                    Intent intent=getIntent();
                    intent.putExtra("intent_signate",mEditText.getText().toString().trim());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        // Applies the 30-character limit to this field.
        Utils.ContentLengthLimit(this, mEditText, MAX_COUNT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Finishing without setResult returns RESULT_CANCELED, so the caller keeps its old
                // text.
                finish();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
