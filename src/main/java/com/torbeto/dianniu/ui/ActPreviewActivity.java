/*
 * Shows a read-only preview of an activity being drafted. onCreate sets the preview layout and
 * title, binds the six text views through init, then copies strings from the "bundle.data" bundle
 * extra into them; with no bundle the views keep their layout defaults. Resume and pause are
 * reported to the Umeng analytics agent.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;

public class ActPreviewActivity extends BaseActivity {

    private TextView tv_post; // 活动主题
    private TextView tv_Counts;   // 招募人数
    private TextView tv_startDate;
    private TextView tv_price;
    private TextView tv_address;
    private TextView tv_describle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayoutAll(R.layout.activity_preview);
        setTitleName(getResources().getString(R.string.preview));

        // init must run before the bundle is read, because the setters below use the fields it
        // assigns.
        init();
        Bundle bundle = getIntent().getBundleExtra("bundle.data");
        if (bundle != null)  {
            tv_post.setText(bundle.getString("bundle.subject", ""));
            tv_Counts.setText(bundle.getString("bundle.max.persion", ""));
            tv_startDate.setText(bundle.getString("bundle.startdate", ""));
            // A per-person yuan suffix is appended, so a missing price shows only the suffix.
            tv_price.setText(bundle.getString("bundle.price", "") + "元/每人");
            tv_address.setText(bundle.getString("bundle.recruit.address", ""));
            // This key uses an underscore, unlike the dotted keys above, so the sender must use
            // the same spelling.
            tv_describle.setText(bundle.getString("bundle_content", ""));
        }
    }

    private void init()  {
        tv_post = (TextView) findViewById(R.id.act_preview_post);
        tv_Counts = (TextView) findViewById(R.id.act_preview_maxPersion);
        tv_startDate = (TextView) findViewById(R.id.act_preview_startDate);
        tv_price = (TextView) findViewById(R.id.act_preview_price);
        tv_address = (TextView) findViewById(R.id.act_preview_address);
        tv_describle = (TextView) findViewById(R.id.act_preview_content);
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
