package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.logical.GlobalContext;

/**
 * 我的问答
 * Two tabs: the questions I asked (SendQaFragment for my own account) and the questions I
 * answered (PartInQaFragment).
 */
public class MyQAnswerActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName(R.string.my_qa_title);
        showTabs(R.layout.activity_my_tabs, R.id.my_tabs_strip, R.id.my_tabs_pager,
                new Fragment[]{SendQaFragment.instance(this, SendQaFragment.TYPE_MYSELF, GlobalContext.getAccountId()),
                        PartInQaFragment.instance(this)},
                new CharSequence[]{getString(R.string.my_question), getString(R.string.my_answer)});
    }
}
