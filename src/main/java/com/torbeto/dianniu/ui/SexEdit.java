/*
 * Screen for picking a sex, using a radio group encoded as 1 for the boy button, 0 for the girl
 * button and -1 for none. It preselects a button from the "intent_sex" extra, and saving puts the
 * choice back into the same extra and returns it as RESULT_OK. Saving is refused while the value
 * is -1.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.utils.Notification;

public class SexEdit extends BaseActivity {
    private RadioGroup mGroup;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    private Button rightBtn;
    /**
     * Current choice: 1, 0, or -1 when nothing has been picked yet.
     */
    private int sex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.sex_edit);
        setTitleName("性别");

        mGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
        boyRadio = (RadioButton) findViewById(R.id.sex_boy_radiobutton);
        girlRadio = (RadioButton) findViewById(R.id.sex_girl_radiobutton);
        // Registered before the preset below, so setChecked also passes through it, writing the
        // same value the extra already gave.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sex_boy_radiobutton) {
                    sex = 1;
                } else if (checkedId == R.id.sex_girl_radiobutton) {
                    sex = 0;
                }
            }
        });

        // A value other than -1, 0 or 1 checks neither button, yet it is kept and saving accepts
        // it.
        sex = getIntent().getIntExtra("intent_sex", -1);
        if (-1 != sex) {
            if (1 == sex) {
                boyRadio.setChecked(true);
            } else if (0 == sex) {
                girlRadio.setChecked(true);
            }
        }

        rightBtn = getRightTextButton();
        rightBtn.setText(getResources().getString(R.string.save));
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				 if (-1 == sex) {
	                    Notification.toast(SexEdit.this, "性别不能为空");
	                } else {
	                    // Reuses the launching intent, so any other extras the caller sent come
	                    // back to it as well.
	                    Intent intent = getIntent();
	                    intent.putExtra("intent_sex", sex);
	                    setResult(RESULT_OK, intent);
	                    finish();
	                }
				
			}
		});

    }

    /**
     * Only the back button is handled here; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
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
