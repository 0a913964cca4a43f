/*
 * Searches accounts by a trimmed text query, started either by the keyboard's search action or by
 * the search button. Both paths hide the soft keyboard and reject an empty query with a toast.
 * AccountSearchManager runs the lookup and reports to onAccountSearchSuccess, which either swaps
 * the list contents or hides the list and shows the no-data text. Tapping a result opens that
 * account's profile. The search listener is removed in onDestroy.
 */
package com.torbeto.dianniu.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FriendSearchAdapter;
import com.torbeto.dianniu.data.AccountData;
import com.torbeto.dianniu.listener.IAccountSearchListener;
import com.torbeto.dianniu.manager.AccountSearchManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友页
 */
public class FriendSearchActivity extends BaseActivity implements IAccountSearchListener{

    private ImageButton searchBtn;
    private EditText mEditText;
    private ListView mListView;
    private FriendSearchAdapter adapter ;
    private List<AccountData> mList;
    private AccountSearchManager manager;
    private TextView noDataTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_friend_search);
        setTitleName(getResources().getString(R.string.search_friend));
        init();
        initManager();
    }

    private void init(){
        searchBtn = (ImageButton)findViewById(R.id.friend_search_button);
        // Clicks are routed to onClick below, which reacts only to friend_search_button.
        searchBtn.setOnClickListener(this);
        mEditText = (EditText)findViewById(R.id.friend_search_edit);
        noDataTV = (TextView)findViewById(R.id.nodata_text);

        mListView = (ListView)findViewById(R.id.friend_search_listview);
        mList = new ArrayList<AccountData>();
        adapter = new FriendSearchAdapter(this);
        // The adapter starts with an empty list until the first successful search.
        adapter.setData(mList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's account id opens that account's profile.
                Integer pid = ((AccountData)adapter.getItem(position)).getId();
                ActivityUtils.intoHeadInfoActivity(pid, FriendSearchActivity.this);
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when a non-empty search was submitted; otherwise false, so the
                // editor's default handling of the action still happens.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏输入法键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // The keyboard action toggles the soft input with HIDE_NOT_ALWAYS, while
                        // the button path hides it from the edit field's window token.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    String query = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(query)) {
                        Notification.toast(FriendSearchActivity.this, "搜索内容不能为空");
                    } else {
                        manager.searchAccount(query);
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    private void initManager(){
        manager = new AccountSearchManager(this);
        manager.addAccountSearchListener(this);
    }

    /**
     * Search failures leave the screen exactly as it was.
     */
    @Override
    public void onAccountSearchFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onAccountSearchSuccess(List<AccountData> data) {
        // An empty or null result hides the list and shows the no-data text; the earlier results
        // stay in the adapter and reappear only when a later search succeeds.
        if(data == null || data.size() == 0){
            mListView.setVisibility(View.GONE);
            noDataTV.setVisibility(View.VISIBLE);
            return ;
        }

        noDataTV.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // The returned list becomes the backing list, and the adapter is cleared before being
        // given it so no earlier results remain.
        mList = data;
        adapter.cleardata();
        adapter.setData(mList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.friend_search_button:

                //隐藏输入法键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                String query = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(query)) {
                    Notification.toast(this, "搜索内容不能为空");
                } else {
                    manager.searchAccount(query);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(manager != null){
            manager.removeAccountSearchListener(this);
        }
    }
}
