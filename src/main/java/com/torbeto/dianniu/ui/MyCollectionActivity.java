/*
 * Opens a two-tab screen of the user's collected items, leaving TabsActivity to build the strip
 * and pager from the layout and view ids given to showTabs.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torbeto.dianniu.R;

/**
 * 我的收藏
 * Two tabs: the collected questions (CollectQaFragment) and the collected knowledge
 * (CollectKnowFragment).
 */
public class MyCollectionActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName(R.string.my_collection_title);
        // The fragment and title arrays share one order, so the first tab shows the collected
        // questions under the e_qa label.
        showTabs(R.layout.activity_my_tabs, R.id.my_tabs_strip, R.id.my_tabs_pager,
                new Fragment[]{CollectQaFragment.instance(this), CollectKnowFragment.instance(this)},
                new CharSequence[]{getString(R.string.e_qa), getString(R.string.e_knowledge)});
    }
}
