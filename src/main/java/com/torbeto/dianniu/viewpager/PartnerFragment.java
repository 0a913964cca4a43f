/*
 * Shows one partner level's card and an apply button, driven by a level and an application status
 * passed in as fragment arguments. Levels 1 and 2 set the card background, title, icon and equity
 * text; other levels keep the layout's defaults. statusChange maps the status to the button's
 * text, clickability and background, and attaches a confirm dialog only in the initial and failed
 * states. Confirming shows a non-cancelable loading dialog and asks PartnerApplyManager to apply;
 * its failure or success callback closes that dialog. Success moves the button to under review and
 * writes the new status back into the arguments.
 */
package com.torbeto.dianniu.viewpager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.PartnerDetailData;
import com.torbeto.dianniu.listener.IPartnerApplyListener;
import com.torbeto.dianniu.manager.PartnerApplyManager;
import com.torbeto.dianniu.utils.Notification;

public class PartnerFragment extends Fragment implements IPartnerApplyListener {
    /**
     * Argument keys under which newInstance stores the level and the status.
     */
    private static final String IMAGE_LEVEL = "image_level";
    private static final String IMAGE_STATUS = "image_status";
    private Viewholder viewholder;
    private int level;
    private int status;
    //合伙人申请相关
    private int partnerStatus;
    /**
     * Status codes matched by statusChange, which also handles -1 for conditions not met.
     */
    private final int STATUS_INIT = 0;              //初始状态
    private final int STATUS_ING = 1;               //审核中
    private final int STATUS_PASS = 2;              //已获得
    private final int STATU_FAIL = 3;               //申请失败
    private Activity mActivity;
    private PartnerApplyManager applyManager;
    private Dialog pDialog;

    public PartnerFragment() {

    }

    /**
     * Copies only the level and status into the arguments, so a fragment rebuilt from its
     * arguments shows the same card.
     */
    public static PartnerFragment newInstance(PartnerDetailData partnerDetailData) {
        PartnerFragment fragment = new PartnerFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_LEVEL, partnerDetailData.getLevel());
        args.putInt(IMAGE_STATUS, partnerDetailData.getStatus());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            level = getArguments().getInt(IMAGE_LEVEL);
            status = getArguments().getInt(IMAGE_STATUS);
        }
        // Registers this fragment so onPartnerApplySuccess and onPartnerApplyFailure receive the
        // result of partnerApplay.
        applyManager = new PartnerApplyManager(getActivity());
        applyManager.addPartnerApplyListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Rebuilt each time the view is created; statusChange and the success callback reach the
        // button through it.
        viewholder = new Viewholder();
        View view = inflater.inflate(R.layout.vp_item, container, false);
        viewholder.cardView = (CardView) view.findViewById(R.id.cardview);
        viewholder.applyBtn = (Button) view.findViewById(R.id.vp_item_btn);
        viewholder.levelTV = (TextView) view.findViewById(R.id.vp_item_level_tv);
        viewholder.oneTV = (TextView) view.findViewById(R.id.vp_item_quanyi_1);
        if (level == 1) {
            viewholder.cardView.setBackgroundResource(R.drawable.partner_equity_one);
            viewholder.levelTV.setText("一级合伙人");
            // setCompoundDrawables draws a drawable within its current bounds, so the bounds are
            // first set to its intrinsic size.
            Drawable drawable = getResources().getDrawable(R.drawable.partner_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            viewholder.levelTV.setCompoundDrawables(null, null, drawable, null);
            viewholder.oneTV.setText(getResources().getString(R.string.one_partner_equity_all));
            // Adds 1 pixel and multiplies line height by 1.5; level 2 uses 1.2 below.
            viewholder.oneTV.setLineSpacing(1f, 1.5f);
        } else if (2 == level) {
            viewholder.cardView.setBackgroundResource(R.drawable.partner_equity_two);
            viewholder.levelTV.setText("二级合伙人");
            Drawable drawable = getResources().getDrawable(R.drawable.partner_two_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            viewholder.levelTV.setCompoundDrawables(null, null, drawable, null);
            viewholder.oneTV.setText(getResources().getString(R.string.two_partner_equity_all));
            viewholder.oneTV.setLineSpacing(1f, 1.2f);
        }
        // Uses the status from the arguments, or the one stored after a successful apply.
        statusChange(status, viewholder.applyBtn);
        return view;
    }

    /**
     * Statuses 0 and 3 give a clickable apply button that opens the confirm dialog; 1, 2 and -1
     * give a gray, non-clickable button. Any other value leaves the button as inflated.
     */
    private void statusChange(int partnerStatus, Button applyBtn) {
        switch (partnerStatus) {
            case STATUS_INIT:
                applyBtn.setText("立即申请");
                applyBtn.setClickable(true);
                applyBtn.setFocusable(true);
                applyBtn.setBackgroundResource(R.drawable.follow_bg);
                viewholder.applyBtn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        showDialog();
                    }
                });
                break;
            case STATUS_ING:
                applyBtn.setText("审批中");
                applyBtn.setClickable(false);
                applyBtn.setFocusable(false);
                applyBtn.setBackgroundResource(R.drawable.followed_bg_gray);
                break;
            case STATUS_PASS:
                applyBtn.setText("已获得");
                applyBtn.setClickable(false);
                applyBtn.setFocusable(false);
                applyBtn.setBackgroundResource(R.drawable.followed_bg_gray);
                break;

            // Not one of the named constants; shown as conditions not met.
            case -1:
                applyBtn.setText("未满足条件");
                applyBtn.setClickable(false);
                applyBtn.setFocusable(false);
                applyBtn.setBackgroundResource(R.drawable.followed_bg_gray);
                break;
            case STATU_FAIL:
                applyBtn.setText("立即申请");
                applyBtn.setClickable(true);
                applyBtn.setFocusable(true);
                applyBtn.setBackgroundResource(R.drawable.follow_bg);
                viewholder.applyBtn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        showDialog();
                    }
                });
                break;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity here and the reference is dropped again in onDetach.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPartnerApplyFailure(int error, String errMsg) {
        cancelLoadingDialog();
        // A null message is replaced by an empty string before it is passed to the toast.
        Notification.toast(getActivity(), errMsg == null ? "" : errMsg);
    }

    @Override
    public void onPartnerApplySuccess() {
        cancelLoadingDialog();
        // Moves to under review: the field, status and the argument bundle all get 1, then the
        // button is redrawn gray and not clickable.
        partnerStatus = STATUS_ING;
        status = partnerStatus;
        if (getArguments() != null) {
            // Writing back into the arguments means a fragment recreated from this bundle also
            // starts in the review state.
            getArguments().putInt(IMAGE_STATUS, status);
        }
        statusChange(partnerStatus, viewholder.applyBtn);
    }

    private void showDialog() {
        // Stays empty for levels other than 1 and 2, giving a dialog with no title text.
        String title = "";
        if (1 == level) {
            title = getResources().getString(R.string.partner_apply_tips_1);
        } else if (2 == level) {
            title = getResources().getString(R.string.partner_apply_tips_2);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The loading dialog appears before the request so that either callback has a
                // dialog to close.
                showLoadingDialog();
                applyManager.partnerApplay(level);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showLoadingDialog() {
        // Each call replaces pDialog, so cancelLoadingDialog closes only the most recent one.
        pDialog = LoadingWaitDialog.createLoadingDialog(getActivity(), "");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void cancelLoadingDialog() {
        // Guards against a callback arriving before any dialog was shown or after it was already
        // dismissed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Holds the four views looked up once in onCreateView.
     */
    class Viewholder {
        public CardView cardView;
        public Button applyBtn;
        public TextView levelTV;
        public TextView oneTV;

    }
}
