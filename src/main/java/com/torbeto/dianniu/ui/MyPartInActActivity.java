package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.manager.TrialListManager;
import com.torbeto.dianniu.shopactivity.ActStatus;
import com.torbeto.dianniu.shopactivity.MyShopActFragment;

/**
 * The trials I joined, the counterpart of MyReleaseActActivity: three tabs, each a
 * MyShopActFragment for the joined list (TrialListManager.TYPE_JOIN) with the status key
 * ActStatus.STATUS_JOIN_ALL, STATUS_JOIN_HAS_WIN or STATUS_JOIN_NOT_WIN.
 */
public class MyPartInActActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName(getResources().getString(R.string.my_partin_act_title));
        showTabs(R.layout.activity_partin_shop_act, R.id.anonymous_tab, R.id.anonymous_apsts,
                new Fragment[]{MyShopActFragment.instance(TrialListManager.TYPE_JOIN, ActStatus.STATUS_JOIN_ALL),
                        MyShopActFragment.instance(TrialListManager.TYPE_JOIN, ActStatus.STATUS_JOIN_HAS_WIN),
                        MyShopActFragment.instance(TrialListManager.TYPE_JOIN, ActStatus.STATUS_JOIN_NOT_WIN)},
                new CharSequence[]{getString(R.string.all), getString(R.string.already_winner),
                        getString(R.string.apply_no_winner_award)});
    }
}
