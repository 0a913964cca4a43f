/*
 * Screen where the current user edits and publishes a job-seeking profile: a header with avatar,
 * name and badges, a wanted post, salary, work area, experience, education and a list of past
 * jobs. On creation it fills the header from GlobalContext, then asks JobDetailManager for the
 * saved profile and overwrites the fields in onJobDetailSuccess. Salary, experience and education
 * are chosen in a shared bottom dialog built by showRealase, and the area in a two-level
 * province/city picker. The work list is edited in other activities and kept in sync through
 * WorkListChangeManager callbacks. The publish button validates the fields and sends them through
 * JobReleaseManager, whose callbacks close the loading dialog.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.adapter.WorkExperienceAdapter;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.MyListView;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.PickerView;
import com.torbeto.dianniu.data.ChildZone;
import com.torbeto.dianniu.data.JobDetailData;
import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.data.Zone;
import com.torbeto.dianniu.listener.IJobDetailListener;
import com.torbeto.dianniu.listener.IJobReleaseListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.JobDetailManager;
import com.torbeto.dianniu.manager.JobReleaseManager;
import com.torbeto.dianniu.update.WorkListChangeManager;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 职面编辑
 */

public class JobEditActivity extends BaseActivity implements IJobReleaseListener,
        WorkListChangeManager.WorkChangedListener, IJobDetailListener{
    /**
     * Parallel lists for the area picker: cityList at index i holds the city names of the province
     * at index i in provinceList. Both are cleared and rebuilt each time the picker opens.
     */
    private ArrayList<String> provinceList = new ArrayList<String>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<ArrayList<String>>();
    private JobReleaseManager manager;
    private MyListView mListView;
    private WorkExperienceAdapter adapter;
    /**
     * Past jobs shown in the list and serialized for the preview; display may replace it with a
     * freshly parsed list.
     */
    private List<WorkExperienceData> experienceList;
    private TextView editJobExperience;
    private TextView addJobExperience;
    /**
     * The bottom dialog most recently opened by showRealase; each picker overwrites it, and
     * confirm buttons and onBackPressed dismiss it.
     */
    private Dialog dialog;
    private OptionsPickerView pvOptions;
    private EditText tv_subject;

    private TextView tv_address;
    private Button releaseBtn;

    private TextView tvSalary;
    private TextView tvExperience;
    private TextView tvEducation;

    private WorkListChangeManager workListChangeManager;//修改工作经历监听
    private JobDetailManager detailManger;
    /**
     * Last value chosen in the salary, experience and education pickers; empty means that picker
     * has not been opened yet. Each value reaches its TextView only when the dialog's confirm
     * button is pressed.
     */
    private String strMoney = "";//薪资
    private String strYears = "";//工作经验
    private String strXueli = "";//学历

    private UserInfoHolder holder;
    /**
     * Avatar address passed to the preview; it starts from GlobalContext and is replaced by the
     * server value when one arrives.
     */
    private String headPic = "";
    private final int MAX_COUNT = 20;

    /**
     * Loading dialog shown while a publish request is in flight, closed by either release callback
     * or onDestroy.
     */
    private Dialog pDialog;//加载对话框

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_job_edit);
        setTitleName(getResources().getString(R.string.edit_resume));

        getBackView().setImageResource(R.drawable.cancel_res_icon);

        Button fbBtn = getRightTextButton();
        fbBtn.setText(getResources().getString(R.string.preview));
        // The preview button is routed into onClick, where the right_button case builds the
        // preview bundle.
        fbBtn.setOnClickListener(this);
        init();
        initManger();
        initData();
    }

    /**
     * With an empty list, setListViewHeightBasedOnChildren computes a height of 0, so the list
     * takes no space until entries arrive.
     */
    private void initData() {
        experienceList = new ArrayList<>();
        adapter = new WorkExperienceAdapter(this,1);
        adapter.setData(experienceList);
        mListView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(mListView);
    }

    /**
     * Header values set here are provisional; display overwrites them with the server's copy if
     * the detail request succeeds.
     */
    private void init() {
        holder = new UserInfoHolder();
        RelativeLayout rl_money = (RelativeLayout) findViewById(R.id.relative_money);//薪资
        RelativeLayout rl_workArea = (RelativeLayout) findViewById(R.id.relative_work_area);//工作地区
        RelativeLayout rl_wrok_years = (RelativeLayout) findViewById(R.id.relative_work_years);//工作经验
        RelativeLayout rl_xueli = (RelativeLayout) findViewById(R.id.relative_xueli);//学历
        mListView = (MyListView) findViewById(R.id.work_experience_list);//工作经历list

        editJobExperience = (TextView) findViewById(R.id.job_edit_button);//修改工作信息
        addJobExperience = (TextView) findViewById(R.id.add_job_experience);

        holder.headIV = (ImageView) findViewById(R.id.user_head);
        holder.nameTV = (TextView) findViewById(R.id.user_name);
        holder.labelTV = (TextView) findViewById(R.id.user_label);
        holder.sexIV = (ImageView) findViewById(R.id.user_sex);
        holder.partnerIV = (ImageView) findViewById(R.id.user_partner);
        holder.addV = (ImageView) findViewById(R.id.add_v_iv);

        // An avatar is loaded only when GlobalContext has a non-empty address; otherwise headPic
        // stays empty and the image view keeps its layout default.
        if (!TextUtils.isEmpty(GlobalContext.getHeadPic())) {
            headPic = GlobalContext.getHeadPic();
            GlideLoadUtils.getInstance().displayHeadImage(this, holder.headIV, GlobalContext.getHeadPic());
        }
        holder.nameTV.setText(GlobalContext.getNiceName() == null ? "" : GlobalContext.getNiceName());
        holder.labelTV.setText(GlobalContext.getLabel() == null ? "" : GlobalContext.getLabel());
        Utils.showSex(this, GlobalContext.getSex(), holder.sexIV);
        if (GlobalContext.getIndustryAuthority()) {
            holder.addV.setVisibility(View.VISIBLE);
        } else {
            holder.addV.setVisibility(View.GONE);
        }

        tv_subject = (EditText) findViewById(R.id.apply_job_name);//应聘岗位
        tv_address = (TextView) findViewById(R.id.job_area_tv);//工作地区

        releaseBtn = (Button) findViewById(R.id.job_release_button);//发布

        rl_money.setOnClickListener(this);//薪资
        rl_workArea.setOnClickListener(this);//工作地区
        rl_wrok_years.setOnClickListener(this);//工作经验
        rl_xueli.setOnClickListener(this);//学历

        releaseBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                apply();
            }
        });

        editJobExperience.setOnClickListener(this);
        addJobExperience.setOnClickListener(this);
        // The list only shows entries here; edits go through EditJobExActivity and
        // AddJobExActivity.
        mListView.setClickable(false);

        tvSalary = (TextView) findViewById(R.id.money_content_tv);
        tvExperience = (TextView) findViewById(R.id.job_years_tv);
        tvEducation = (TextView) findViewById(R.id.xueli_tv);
        setListener();
    }

    private void setListener() {
        // Key events whose code is Enter are consumed (true is returned), so pressing Enter in the
        // post field does not act. Editor actions that arrive with a null event fall through to
        // default handling.
        tv_subject.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        });
    }

    /**
     * Each listener registered here is removed in onDestroy. The detail request passes the current
     * account id for both arguments.
     */
    private void initManger() {
        manager = new JobReleaseManager(this);
        manager.addJobReleaseListener(this);

        detailManger = new JobDetailManager(this);
        detailManger.addJobDetailListener(this);
        detailManger.jobDetail(GlobalContext.getAccountId(), GlobalContext.getAccountId());

        workListChangeManager = WorkListChangeManager.getInstance();
        workListChangeManager.addWorkChangeListener(this);
    }

    /**
     * Creates a full-width dialog anchored to the bottom edge, inflates the given layout into it,
     * shows it and returns the root view so the caller can find its picker and confirm button.
     * Window styling sits in a try block, so if it fails the dialog is still shown, only without
     * that styling.
     */
    private View showRealase(int layoutId) {
        dialog = new Dialog(this, R.style.custom_Dialog);
        try {
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.buttom_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.relative_money:
                // Hides the keyboard opened by the post field so it does not cover the bottom
                // dialog.
                Utils.hideSoftInput(this,tv_subject);
                View viewMoney = showRealase(R.layout.job_release_money);
                PickerView pickerMoney = (PickerView) viewMoney.findViewById(R.id.picker_money);
                List<String> datas = new ArrayList<String>();
                String[] xinziStr = getResources().getStringArray(R.array.salary_array);
                for(int i = 0;i<xinziStr.length;i++){
                    datas.add(xinziStr[i]);
                }
                pickerMoney.setData(datas);
                // Seeds the value with the first array entry on first use. Confirming without
                // scrolling then writes that entry instead of an empty string.
                if("".equals(strMoney)) strMoney = xinziStr[0];
                pickerMoney.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        // Scrolling updates only the field, not the TextView. If the dialog is
                        // dismissed without confirming, the scrolled value stays in strMoney and
                        // is written by the next confirm.
                        strMoney = text;
                    }
                });

                Button confirmMoney = (Button)viewMoney.findViewById(R.id.job_money_confirm);
                confirmMoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvSalary.setText(strMoney);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                break;
            case R.id.relative_work_area://工作地区
                Utils.hideSoftInput(this,tv_subject);
                initAreaData();//城市联动
                break;
            case R.id.relative_work_years:
                Utils.hideSoftInput(this,tv_subject);
                // Experience and education reuse the salary layout, so they look up the same
                // picker_money and job_money_confirm ids and only the string array and target
                // field differ.
                View viewYear = showRealase(R.layout.job_release_money);
                PickerView pickerYear = (PickerView) viewYear.findViewById(R.id.picker_money);
                List<String> datasYear = new ArrayList<String>();
                String[] experience = getResources().getStringArray(R.array.job_experience_array);
                for(int i = 0;i<experience.length;i++){
                    datasYear.add(experience[i]);
                }
                pickerYear.setData(datasYear);
                if("".equals(strYears)) strYears = experience[0];
                pickerYear.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        strYears = text;
                    }
                });

                Button confirmYear = (Button)viewYear.findViewById(R.id.job_money_confirm);
                confirmYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvExperience.setText(strYears);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;

            case R.id.relative_xueli:
                Utils.hideSoftInput(this,tv_subject);
                View viewXueli = showRealase(R.layout.job_release_money);
                PickerView pickerXueli = (PickerView) viewXueli.findViewById(R.id.picker_money);
                List<String> datasXueli = new ArrayList<String>();
                String[] education = getResources().getStringArray(R.array.education_no_unlimited);
                for(int i = 0;i<education.length;i++){
                    datasXueli.add(education[i]);
                }
                pickerXueli.setData(datasXueli);
                if("".equals(strXueli)) strXueli = education[0];
                pickerXueli.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        strXueli = text;
                    }
                });

                Button confirmXueli = (Button)viewXueli.findViewById(R.id.job_money_confirm);
                confirmXueli.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvEducation.setText(strXueli);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.job_edit_button://修改工作经历
                // No result is expected back; changes made there arrive through the
                // WorkChangedListener callbacks below.
                Intent edit = new Intent();
                edit.setClass(this, EditJobExActivity.class);
                startActivity(edit);
                break;

            case R.id.add_job_experience://添加工作经历
                Intent add = new Intent();
                add.setClass(this, AddJobExActivity.class);
                startActivity(add);
                break;

            case R.id.right_button://预览
                // The preview gets the on-screen values as they are now, including
                // unconfirmed-empty fields, plus the work list serialized by
                // Utils.WorkListDataToString. All of it is nested in one Bundle under the
                // "bundle.data" extra.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_headPic",headPic);

                bundle.putString("bundle_realName",holder.nameTV.getText().toString().trim());
                bundle.putString("bundle_label",holder.labelTV.getText().toString().trim());
                bundle.putInt("intent_sex",GlobalContext.getSex());
                bundle.putBoolean("intent.is.message",GlobalContext.getIndustryAuthority());

                bundle.putString("bundle.subject", tv_subject.getText().toString().trim());
                bundle.putString("bundle.recruit.salary", tvSalary.getText().toString().trim());
                bundle.putString("bundle.recruit.address", tv_address.getText().toString().trim());
                bundle.putString("bundle.recruit.experience", tvExperience.getText().toString().trim());
                bundle.putString("bundle.recruit.education", tvEducation.getText().toString().trim());
                bundle.putString("bundle_content", Utils.WorkListDataToString(experienceList));
                intent.putExtra("bundle.data",bundle);
                intent.setClass(this, JobPreviewActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onJobReleaseFailure(int errorCode, String errorMsg) {
        if(pDialog!= null && pDialog.isShowing())
            pDialog.dismiss();
        Notification.toast(this, errorMsg);
    }

    @Override
    public void onJobReleaseSuccess() {
        if(pDialog!= null && pDialog.isShowing())
            pDialog.dismiss();
        Notification.toast(this,"发布成功");
        new GlobalUserData().setPerfectResume(true);
        finish();
    }

    /**
     * 初始化城市联动数据
     */
    private void initAreaData() {
        pvOptions = new OptionsPickerView<>(this);
        provinceList.clear();
        cityList.clear();
        // 选项1
        String jsonData = Utils.inputStream2String(getResources().openRawResource(R.raw.zone), "utf-8");
        List<Zone> zoneList = JsonUtil.toObjectList(jsonData, Zone.class);
        for (Zone zone : zoneList) {
            provinceList.add(zone.getName());
            LinkedList<ChildZone> linkList = zone.getChildrens();
            ArrayList<String> arrayList = new ArrayList<String>();
            for (int i = 0; i < linkList.size(); i++) {
                arrayList.add(linkList.get(i).getName());
            }
            cityList.add(arrayList);
        }
        // The third argument enables linkage, so the second column shows the cities of the
        // selected province.
        pvOptions.setPicker(provinceList, cityList, true);
        pvOptions.setTitle(getResources().getString(R.string.city_selected));
        // 设置是否循环滚动
        pvOptions.setCyclic(false);
        // 设置默认选中的项目
        pvOptions.setSelectOptions(0, 0);
        // 监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                int i;
                // Clamps the city index to the selected province's list. For example, if the
                // chosen province has 5 cities and option2 is 7, index 4 (the last city) is used.
                if (option2 >= cityList.get(options1).size()) {
                    i = cityList.get(options1).size() - 1;
                } else {
                    i = option2;
                }
                // Province and city names are joined with no separator, and the result is what
                // apply later validates and sends as the address.
                String str = provinceList.get(options1) + cityList.get(options1).get(i);
                tv_address.setText(str);
            }
        });
        pvOptions.show();
    }

    /**
     * 发送申请请求
     */
    private void apply() {
        if (TextUtils.isEmpty(tv_subject.getText().toString().trim())) {
            Notification.toast(this, "选择应聘岗位");
            tv_subject.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(tvSalary.getText().toString())) {
            Notification.toast(this, "选择薪资");
            tvSalary.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(tv_address.getText().toString())) {
            Notification.toast(this, "选择工作地区");
            tv_address.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(tvExperience.getText().toString())) {
            Notification.toast(this, "选择工作经验");
            tvExperience.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(tvEducation.getText().toString())) {
            Notification.toast(this, "选择学历");
            tvEducation.requestFocus();
            return;
        }

        // Shown before the request and closed only by onJobReleaseSuccess, onJobReleaseFailure or
        // onDestroy.
        pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
        pDialog.show();
        // Argument order is account id, post, salary, experience, education, address, so the
        // address comes last even though it is validated third.
        manager.jobRelease(GlobalContext.getAccountId(),
                tv_subject.getText().toString().trim(),
                tvSalary.getText().toString().trim(),
                tvExperience.getText().toString().trim(),
                tvEducation.getText().toString().trim(),
                tv_address.getText().toString().trim());
    }

    @Override
    public void workAddChanged(WorkExperienceData data) {
        experienceList.add(data);
        setListViewHeightBasedOnChildren(mListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void workRemoveChanged(int position) {
        // Removes by list position, so the position sent by the notifier must match the order held
        // in experienceList.
        experienceList.remove(position);
        setListViewHeightBasedOnChildren(mListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onJobDetailFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onJobDetailSuccess(JobDetailData data) {
        if(data != null){
            display(data);
        }
    }

    /**
     * Overwrites the header with the server's copy, then fills each form field only when the
     * server value is non-empty, so missing fields keep their current text.
     */
    private void display(JobDetailData data) {
        if(!TextUtils.isEmpty(data.getHeadPic())){
            headPic = data.getHeadPic();
            GlideLoadUtils.getInstance().displayHeadImage(this, holder.headIV,data.getHeadPic());
        }
        holder.nameTV.setText(data.getRealName() == null ? "" : data.getRealName());
        holder.labelTV.setText(data.getLabel() == null ? "" : data.getLabel());
        Utils.showSex(this, data.getUserInfo().sex, holder.sexIV);
        Utils.showPartner(this, data.getUserInfo().partner, holder.partnerIV);
        Utils.showAuth(data.getUserInfo(), holder.addV);

        if(!TextUtils.isEmpty(data.getPost())){
            tv_subject.setText(data.getPost());
        }
        if(!TextUtils.isEmpty(data.getSalary())){
            tvSalary.setText(data.getSalary());
        }
        if(!TextUtils.isEmpty(data.getAddress())){
            tv_address.setText(data.getAddress());
        }
        if(!TextUtils.isEmpty(data.getExperience())){
            tvExperience.setText(data.getExperience());
        }
        if(!TextUtils.isEmpty(data.getEducation())){
            tvEducation.setText(data.getEducation());
        }
        if(!TextUtils.isEmpty(data.getDescribe())){
            // Replaces the list with the one parsed from the describe text and hands it to the
            // adapter. Later add, remove and modify callbacks act on this new list.
            experienceList = Utils.parseWorkData(data.getDescribe());
            adapter.setData(experienceList);
            setListViewHeightBasedOnChildren(mListView);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * 自动设置ListView高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is inflated fresh with no convert view and measured with unspecified
            // constraints (0 is MeasureSpec.UNSPECIFIED in both directions), giving its natural
            // height.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Example: 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304 px; with no rows, max(0, -1) keeps the divider term at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void workModifyChanged(int id,WorkExperienceData data) {
        for(int i = 0;i<experienceList.size();i++){
            if(id == experienceList.get(i).getId()){
                experienceList.get(i).setPost(data.getPost());
                experienceList.get(i).setStartDate(data.getStartDate());
                experienceList.get(i).setEndDate(data.getEndDate());
                experienceList.get(i).setContent(data.getContent());
                break;
            }
        }

        setListViewHeightBasedOnChildren(mListView);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else {
            super.onBackPressed();
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pDialog!= null && pDialog.isShowing())
            pDialog.dismiss();
        if (workListChangeManager != null) {
            workListChangeManager.removeWorkChangeListener(this);
        }
        if(manager != null){
            manager.removeJobReleaseListener(this);
        }
        if(detailManger != null){
            detailManger.removeJobDetailListener(this);
        }
    }
}
