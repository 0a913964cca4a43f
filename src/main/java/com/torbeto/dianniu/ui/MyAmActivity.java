package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.tabstrip.fragments.FourthFragment;

/**
 * 我的动态 / 我的疯语
 * FourthFragment passes "intent_type": FourthFragment.TYPE_DYNAMIC (3001) shows my dynamics with
 * SendDynamicFragment and PartInDynamicFragment, FourthFragment.TYPE_FENGYU (4001) my fengyu with
 * SendFyFragment and PartInFyFragment. The fragments take the type through their instance()
 * calls (they keep it as their intent_status).
 */
public class MyAmActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int intentType = getIntent().getIntExtra("intent_type", FourthFragment.TYPE_DYNAMIC);
        Fragment[] pages;
        if (intentType == FourthFragment.TYPE_FENGYU) {
            setTitleName(R.string.my_fengyu_title);
            pages = new Fragment[]{SendFyFragment.instance(this, intentType), PartInFyFragment.instance(this, intentType)};
        } else {
            setTitleName(R.string.my_dynamic_title);
            pages = new Fragment[]{SendDynamicFragment.instance(this, intentType), PartInDynamicFragment.instance(this, intentType)};
        }
        showTabs(R.layout.activity_my_tabs, R.id.my_tabs_strip, R.id.my_tabs_pager, pages,
                new CharSequence[]{getString(R.string.i_released), getString(R.string.i_partin)});
    }
}
