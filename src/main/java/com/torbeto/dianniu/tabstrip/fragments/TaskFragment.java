/*
 * Shows a task screen with buttons for sharing the app, opening knowledge, completing profile info
 * and industry authentication. When the view is built, the profile and authentication buttons are
 * either marked as already distributed (new text, black colour, no click listener) or wired to
 * open their activities, depending on flags read from GlobalContext. Sharing checks the profile
 * flag and shows a prompt instead when it is unset. The fragment also takes task-status callbacks
 * and detaches from its manager in onDestroy when one is set.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.TaskStatusData;
import com.torbeto.dianniu.listener.ITaskStatusListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.TaskStatusManager;
import com.torbeto.dianniu.ui.IndustryAuthActivity;
import com.torbeto.dianniu.ui.MyKnowledgeActivity;
import com.torbeto.dianniu.ui.PerfectInfoActivity;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.ShareSDKManager;

import java.util.List;

public class TaskFragment extends Fragment implements ITaskStatusListener, View.OnClickListener {

    /**
     * Source of task-status callbacks; read here only in onDestroy, to unregister this fragment.
     */
    private TaskStatusManager manager;

    private Button shareBtn;
    private Button knowBtn;
    private Button perfectBtn;
    private Button addVBtn;

    private final int PRE_LOGIN = 1;//登录
    private final int COMPLETE_PERFECT = 2;//完善资料
    private final int ADD_V = 3;
    private final int REGISTER_SUCCESS = 4;//注册

    public static TaskFragment instance() {
        return new TaskFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_task, null);
        // initView must run before initData, because initData dereferences the button fields that
        // initView assigns.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        shareBtn = (Button) view.findViewById(R.id.task_share_btn);
        knowBtn = (Button) view.findViewById(R.id.task_know_btn);
        perfectBtn = (Button) view.findViewById(R.id.task_perfect_btn);
        addVBtn = (Button) view.findViewById(R.id.task_addV_btn);
    }

    /**
     * A button whose task is already done gets no click listener, so onClick never receives its
     * id; the share and knowledge buttons are always wired.
     */
    private void initData() {
        if(GlobalContext.getPerfectData()) {
            perfectBtn.setText(getResources().getString(R.string.have_been_distributed));
            perfectBtn.setTextColor(getResources().getColor(R.color.black));
        }else{
            perfectBtn.setOnClickListener(this);
        }

        if(GlobalContext.getIndustryAuthority()) {
            addVBtn.setText(getResources().getString(R.string.have_been_distributed));
            addVBtn.setTextColor(getResources().getColor(R.color.black));
        }else{
            addVBtn.setOnClickListener(this);
        }

        shareBtn.setOnClickListener(this);
        knowBtn.setOnClickListener(this);
    }

    @Override
    public void onTaskStatusSuccess(List<TaskStatusData> response) {
        for (int i = 0; i < response.size(); i++) {
            switch (i) {
                // The switch is on the list position, not on a field of the entry, so only the
                // entry at index 4 (the fifth) is examined; a list of four or fewer entries
                // matches no case.
                case REGISTER_SUCCESS:
                    if (1 == response.get(i).getStatus()) {
                        //TODO:需要修改接口，看后台值怎么传
                    }
                    break;
            }
        }
    }

    @Override
    public void onTaskStatusFailure(int errorCode, String error_msg) {

    }

    /**
     * Unregisters this fragment so the manager holds no reference to it after destruction; the
     * null check skips this when no manager was set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.removeTaskStatusListener(TaskFragment.this);
        }
    }

    /**
     * Share reads the profile flag again at click time, so a flag that changed after the view was
     * built still takes effect here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.task_share_btn:
                if(!GlobalContext.getPerfectData()){
                    ErrorDialogHelper.getInstance().showPerfectAuth(getContext());
                }else {
                    ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                    shareSDKManager.shareApp(getContext(), GlobalContext.getAccountId());
                }
                break;
            case R.id.task_know_btn:
                intent(MyKnowledgeActivity.class);
                break;
            case R.id.task_perfect_btn:
                intent(PerfectInfoActivity.class);
                break;
            case R.id.task_addV_btn:
                intent(IndustryAuthActivity.class);
                break;
        }

    }

    /**
     * Builds an explicit intent from the host activity, so it depends on the fragment being
     * attached when a button is tapped.
     */
    private void intent(Class cls){
        Intent intent = new Intent();
        intent.setClass(getActivity(),cls);
        startActivity(intent);
    }
}
