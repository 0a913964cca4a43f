/*
 * Offers two rows, one opening MyReleaseActActivity and one opening MyPartInActActivity. Both rows
 * share one NoDoubleClickListener, which tells them apart by view id, and the private
 * startActivity(Class) overload builds the explicit Intent.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;

public class MyShopActActivity extends BaseActivity {
    private RelativeLayout rl_release;
    private RelativeLayout rl_partIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_my_shop_act);
        setTitleName(getResources().getString(R.string.shop_act));

        initView();
    }

    private void initView() {
        rl_release = (RelativeLayout) findViewById(R.id.rl_release);
        rl_partIn = (RelativeLayout) findViewById(R.id.rl_part_in);

        // Both rows share one listener instance, so the double-click handling in
        // NoDoubleClickListener applies to both.
        rl_release.setOnClickListener(noDoubleClickListener);
        rl_partIn.setOnClickListener(noDoubleClickListener);
    }

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.rl_release:
                    startActivity(MyReleaseActActivity.class);
                    break;
                case R.id.rl_part_in:
                    startActivity(MyPartInActActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This overload takes a Class, so the call inside resolves to the framework's
     * startActivity(Intent) and does not call itself.
     */
    private void startActivity(Class clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }
}
