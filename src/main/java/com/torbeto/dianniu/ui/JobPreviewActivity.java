/*
 * Shows a read-only preview of the user's job-seeking resume: header views held in a
 * UserInfoHolder, the post, salary, place, experience and education, and a list of work-experience
 * entries parsed from one description string. If the starting intent carries a "bundle.data"
 * bundle, initData fills every view from its extras, and onCreate then dismisses the waiting view
 * and hides the share button. Without that bundle, a JobDetailManager requests the detail, and
 * onJobDetailSuccess fills the same views through display. The loaded JobDetailData is kept in a
 * field, and sharing does nothing until it is set. The work list's height is set by hand from its
 * measured rows after each data change.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.adapter.WorkExperienceAdapter;
import com.torbeto.dianniu.customView.MyListView;
import com.torbeto.dianniu.data.JobDetailData;
import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.listener.IJobDetailListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.JobDetailManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 求职预览
 */
public class JobPreviewActivity extends BaseActivity implements IJobDetailListener{

    /**
     * Title-bar button used for sharing; it is made invisible on the bundle-driven preview path,
     * where no detail is ever loaded.
     */
    private Button rightBtn;

    private UserInfoHolder holder;

    private TextView tv_post,tv_salary,tv_address,tv_experience,tv_education;
    private MyListView mListView;
    private WorkExperienceAdapter adapter;
    private List<WorkExperienceData> experienceList;
    private JobDetailManager manager;
    /**
     * Null until onJobDetailSuccess stores a non-null detail; the share click checks it before
     * using any getter.
     */
    private JobDetailData data;
    private ScrollView mScrollView;

    /**
     * Starts true and is cleared by initData only when the intent has no "bundle.data" bundle, so
     * it must be read after initData has run.
     */
    private boolean isModifyPreview = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.job_preview);
        setTitleName(getResources().getString(R.string.resume_preview));
        // The waiting view stays up until the bundle path dismisses it below or a successful load
        // does; a failed load leaves it showing the error text.
        showDefaultWaittingView();
        // Order matters: init finds the views, initListData builds the adapter that initData
        // fills, and initData must run before the flag check below because it is what clears the
        // flag.
        init();
        initListData();
        initData();

        if (!isModifyPreview) {
            manager = new JobDetailManager(this);
            manager.addJobDetailListener(this);
            // The reply arrives through onJobDetailSuccess or onJobDetailFailure, registered on
            // the line above.
            manager.jobDetail(GlobalContext.getAccountId(), GlobalContext.getAccountId());
        }else {
            dismissWaittingView();
            // INVISIBLE rather than GONE keeps the title bar layout unchanged while hiding a
            // button that would have no data to share.
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle.data");
        if (bundle != null) {
            GlideLoadUtils.getInstance().displayHeadImage(this, holder.headIV,
                    bundle.getString("bundle_headPic", ""));
            holder.nameTV.setText(bundle.getString("bundle_realName", ""));

            holder.labelTV.setText(bundle.getString("bundle_label", ""));

            // getInt returns 0 when "intent_sex" is absent, so a missing value is passed on as 0.
            Utils.showSex(this, bundle.getInt("intent_sex"), holder.sexIV);

            // A missing flag reads as false, so the view is hidden unless the caller sets it.
            if (bundle.getBoolean("intent.is.message")) {
                holder.addV.setVisibility(View.VISIBLE);
            }else {
                holder.addV.setVisibility(View.GONE);
            }


            tv_post.setText(bundle.getString("bundle.subject", ""));
            tv_salary.setText(bundle.getString("bundle.recruit.salary", ""));
            tv_address.setText(bundle.getString("bundle.recruit.address", ""));
            tv_experience.setText(bundle.getString("bundle.recruit.experience", ""));
            tv_education.setText(bundle.getString("bundle.recruit.education", ""));

            // An empty or missing description skips the block, leaving the adapter as initListData
            // set it up.
            String describe = bundle.getString("bundle_content", "");
            if (!TextUtils.isEmpty(describe)) {
                experienceList = Utils.parseWorkData(describe);
                adapter.setData(experienceList);
                // The height helper reads the adapter directly, so it already measures the new
                // entries before notifyDataSetChanged redraws the list.
                setListViewHeightBasedOnChildren(mListView);
                adapter.notifyDataSetChanged();
            }

        }else
            isModifyPreview = false;
    }

    private void init() {
        holder = new UserInfoHolder();
        holder.headIV = (ImageView) findViewById(R.id.user_head);
        holder.nameTV = (TextView) findViewById(R.id.user_name);
        holder.labelTV = (TextView) findViewById(R.id.user_label);
        holder.sexIV = (ImageView) findViewById(R.id.user_sex);
        holder.partnerIV = (ImageView) findViewById(R.id.user_partner);
        holder.addV = (ImageView) findViewById(R.id.add_v_iv);

        tv_post = (TextView) findViewById(R.id.job_preview_post);
        tv_salary = (TextView) findViewById(R.id.job_preview_money);
        tv_address = (TextView) findViewById(R.id.job_preview_place);
        tv_experience = (TextView) findViewById(R.id.job_preview_years);
        tv_education = (TextView) findViewById(R.id.job_preview_education);

        mListView = (MyListView) findViewById(R.id.job_preview_describle);
        mScrollView = (ScrollView)findViewById(R.id.job_preview_scroll);
        rightBtn = getRightTextButton();
        rightBtn.setText(getResources().getString(R.string.share));
        // Clicks reach onClick below, which acts only on R.id.right_button.
        rightBtn.setOnClickListener(this);
    }

    private void initListData() {
        experienceList = new ArrayList<>();
        adapter = new WorkExperienceAdapter(this,1);
        mListView.setAdapter(adapter);
        // With no rows the result is a height of 0, since the divider count is clamped to zero.
        setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_button:
                // nothing to share until the detail has loaded
                if (data == null) {
                    break;
                }
                String imageUrl;
                // With no head picture the shared image falls back to "logo.png" under the same
                // CDN prefix; otherwise the picture path is appended to that prefix.
                if (TextUtils.isEmpty(data.getHeadPic())) {
                    imageUrl = GlobalContext.cdndownUrl + "logo.png";
                }else {
                    imageUrl = GlobalContext.cdndownUrl + data.getHeadPic();
                }

                // The share text is the post and the experience on two labelled lines.
                String content = "应聘岗位：" + data.getPost() + "\n工作经验：" + data.getExperience();
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(this, content, 4, imageUrl, data.getId());
                break;
        }
    }

    @Override
    public void onJobDetailFailure(int errorCode, String errorMsg) {
        // Instead of dismissing, the overlay stays and shows the server's message, so the screen
        // remains blocked on failure.
        showWaittingView(errorMsg);
    }

    @Override
    public void onJobDetailSuccess(JobDetailData data) {
        if (data == null) {
            // A null detail is handled like a failure: the overlay stays with a notice and the
            // share button still does nothing.
            showWaittingView("数据为空...");
        }else {
            dismissWaittingView();
            // Storing the detail is what lets the share button work.
            JobPreviewActivity.this.data = data;
            display(data);
            // Posted so the scroll runs after the views filled by display are laid out; it moves
            // the content to 10 px from the top.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollTo(0,10);
                }
            });
        }
    }

    private void display(JobDetailData data) {

        // With no head picture the image view is left as it was.
        if (!TextUtils.isEmpty(data.getHeadPic()))
            GlideLoadUtils.getInstance().displayHeadImage(this, holder.headIV, data.getHeadPic());

        // Null fields become "" so no view is given null text.
        holder.nameTV.setText(data.getRealName() == null ? "" : data.getRealName());
        holder.labelTV.setText(data.getLabel() == null ? "" : data.getLabel());
        // Sex, partner and the badge view all come from the nested user info object.
        Utils.showSex(this,data.getUserInfo().sex,holder.sexIV);
        Utils.showPartner(this,data.getUserInfo().partner,holder.partnerIV);
        Utils.showAuth(data.getUserInfo(),holder.addV);

        tv_post.setText(data.getPost() == null ? "" : data.getPost());
        tv_salary.setText(data.getSalary() == null ? "" : data.getSalary());
        tv_address.setText(data.getAddress() == null ? "" : data.getAddress());
        tv_experience.setText(data.getExperience() == null ? "" : data.getExperience());
        tv_education.setText(data.getEducation() == null ? "" : data.getEducation());
        if (!TextUtils.isEmpty(data.getDescribe())) {
            experienceList = Utils.parseWorkData(data.getDescribe());
            adapter.setData(experienceList);
            setListViewHeightBasedOnChildren(mListView);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums the measured height of every row built by the adapter and sets it as the list's fixed
     * height, plus one divider between each pair of rows. Example: three rows of 100 px with a 2
     * px divider give 300 + 2 × 2 = 304 px. It uses the adapter field, not listView's own adapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // Both measure specs are 0, that is UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library can time each visit to this
        // page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager exists only on the server-loaded path, so the bundle path has no listener to
        // remove.
        if (manager != null)
            manager.removeJobDetailListener(this);
    }

}
