/*
 * Lets the user edit a nickname and returns it to the caller as an activity result. The current
 * value arrives in the intent_nice_name extra. Saving trims the text and rejects it if it is empty
 * or contains any of the listed keyword strings. Otherwise it puts the trimmed value back under
 * the same extra key on the launching Intent, sets RESULT_OK and finishes.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.ClearEditText;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.utils.Notification;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NiceNameEdit extends BaseActivity{

	
	private ClearEditText mEditText;
	private Button rightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.nice_name_edit);
		setTitleName(getResources().getString(R.string.edit_niceName));
		mEditText = (ClearEditText) findViewById(R.id.niceNameET);
		String result = getIntent().getStringExtra("intent_nice_name");
		// A missing or empty extra leaves the field blank.
		if(!TextUtils.isEmpty(result)){
			mEditText.setText(result);
		}
		rightBtn = getRightTextButton();
		rightBtn.setText(getResources().getString(R.string.save));
		rightBtn.setOnClickListener(new NoDoubleClickListener() {
			//保存
			@Override
			public void onNoDoubleClick(View v) {
				String niceName = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(niceName)) {
					Notification.toast(NiceNameEdit.this,"昵称不能为空");
				} else {
					// Each check is a plain substring test on the trimmed text, so a listed
					// keyword anywhere in the name rejects it.
					if (niceName.contains("电纽")||niceName.contains("电钮")
							||niceName.contains("电牛")||niceName.contains("电妞")
							||niceName.contains("电扭")||niceName.contains("店纽")
							||niceName.contains("店钮")||niceName.contains("店牛")
							||niceName.contains("店妞")||niceName.contains("店扭")) {
						Notification.toast(NiceNameEdit.this,"昵称中请勿包含系统关键字");
					}else{
						// The incoming Intent is reused, so any other extras the caller passed are
						// returned together with the new name.
						Intent intent = NiceNameEdit.this.getIntent();
						intent.putExtra("intent_nice_name",mEditText.getText().toString().trim());
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button only finishes; this code sets no result for it.
		case R.id.back_button:
			finish();
			break;
		default:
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
	
	public boolean checkContent(String content){
        // The whole string must consist of one or more characters from the range U+4E00 to U+9FA5,
        // underscores, ASCII letters or digits; "ab_1" matches, "a b" fails on the space, and an
        // empty string fails because of the plus.
        String mat = "^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$";
        Pattern pattern = Pattern.compile(mat);
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }

}
