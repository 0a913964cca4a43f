/*
 * Lets the user write a new job posting or edit an existing one, and submit it. Text fields are
 * typed directly. Salary, trial period, experience and education are chosen in a bottom-sheet
 * picker dialog, and the work area in a two-column province/city picker built from the raw zone
 * JSON. The preview button passes the current values to RecruitPreviewActivity. The release button
 * checks the fields and calls RecruitAddManager.recruitAdd; the result comes back through the
 * IRecruitAddListener callbacks, which close the loading dialog, allow another submit and, on
 * success, tell RecruitListChangeManager about an added or modified posting. The listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.PickerView;
import com.torbeto.dianniu.data.ChildZone;
import com.torbeto.dianniu.data.RecruitAddData;
import com.torbeto.dianniu.data.RecruitListData;
import com.torbeto.dianniu.data.Zone;
import com.torbeto.dianniu.listener.IRecruitAddListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.RecruitAddManager;
import com.torbeto.dianniu.update.RecruitListChangeManager;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements IRecruitAddListener so the RecruitAddManager created in onCreate can report the
 * submit result back to this screen.
 */
public class RecruitReleaseActivity extends BaseActivity implements IRecruitAddListener {
    private RelativeLayout rl_salary, rl_tryout, rl_address, rl_experience, rl_education;// 薪资,是否试用,地址,经验,学历
    private EditText et_post, et_recruitCount, et_describe;
    private TextView tv_salary, tv_tryout, tv_address, tv_experience, tv_education;
    private Button releaseBtn;
    /**
     * Holds only the most recently opened bottom picker dialog. Each call to showRealase replaces
     * it, and the confirm buttons and onBackPressed dismiss whatever it currently points to.
     */
    private Dialog dialog;
    private RecruitAddManager manager;
    private LinkedList<ChildZone> province_list = new LinkedList<>();
    private ArrayList<LinkedList<ChildZone>> city_list = new ArrayList<>();

    /**
     * Parallel lists for the area picker: cityList.get(i) holds the city names of
     * provinceList.get(i). Both are cleared and rebuilt each time the area row is tapped.
     */
    private ArrayList<String> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    private Dialog pDialog;
    private OptionsPickerView pvOptions;
    /**
     * These strings remember the last picker choice while the activity lives. An empty string
     * means nothing has been chosen yet, and the matching onClick case then sets it to the first
     * option.
     */
    private String strMoney = "";
    private String strXueli = "";
    private String[] tryoutList = {"需要试用", "不需试用"};
    private String strTryout = "";
    private String strExperience = "";
    /**
     * Stays null for a new posting and is set only from the edit bundle. A bundle without
     * "bundle.id" gives 0, which onRecruitAddSuccess treats the same as a new posting.
     */
    Integer recruitId = null;
    /**
     * Set just before a request is sent and cleared in both result callbacks, so apply() sends at
     * most one request at a time.
     */
    private boolean isClick = false;
    private final int MAX_COUNT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_recruit_release);
        setTitleName(getResources().getString(R.string.edit_recurit));
        getBackView().setImageResource(R.drawable.cancel_res_icon);
        Button fbBtn = getRightTextButton();
        fbBtn.setText(getResources().getString(R.string.preview));
        fbBtn.setOnClickListener(this);
        // init must bind the views before initData writes the edit values into them; the manager
        // and its listener are set up last.
        init();
        initData();
        manager = new RecruitAddManager(this);
        manager.addRecruitAddListener(this);
    }

    private void init() {
        rl_salary = (RelativeLayout) findViewById(R.id.recruit_release_salary_rl);
        rl_tryout = (RelativeLayout) findViewById(R.id.recruit_release_tryout_rl);
        rl_address = (RelativeLayout) findViewById(R.id.recruit_release_address_rl);
        rl_experience = (RelativeLayout) findViewById(R.id.recruit_release_experience_rl);
        rl_education = (RelativeLayout) findViewById(R.id.recruit_release_education_rl);

        et_post = (EditText) findViewById(R.id.recruit_release_post);
        tv_salary = (TextView) findViewById(R.id.recruit_release_salary);
        tv_tryout = (TextView) findViewById(R.id.jrecruit_release_tryout);
        tv_address = (TextView) findViewById(R.id.recruit_release_address);
        et_recruitCount = (EditText) findViewById(R.id.recruit_release_recruitCount);
        tv_experience = (TextView) findViewById(R.id.recruit_release_experience);
        tv_education = (TextView) findViewById(R.id.recruit_release_education);
        et_describe = (EditText) findViewById(R.id.recruit_release_describe);
        releaseBtn = (Button) findViewById(R.id.recruit_release_button);

        rl_salary.setOnClickListener(this);
        rl_tryout.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_experience.setOnClickListener(this);
        rl_education.setOnClickListener(this);
        // The release button uses NoDoubleClickListener, while the pickers and preview go through
        // onClick; isClick in apply() adds a second guard against repeated submits.
        releaseBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                apply();
            }
        });
        // Limits passed are 20 for the post name and 3 for the head count.
        Utils.ContentLengthLimit(this, et_post, 20);
        Utils.ContentLengthLimit(this, et_recruitCount, 3);
    }


    private void initData() {
        // In edit mode the caller supplies a bundle of current values under "bundle.recruit.edit".
        // Without it every field stays empty and recruitId stays null. The picker strings such as
        // strMoney are not seeded here, so a picker opened in edit mode starts from its first
        // option, not from the prefilled text.
        Bundle bundle = getIntent().getBundleExtra("bundle.recruit.edit");
        if (bundle != null) {
            recruitId = bundle.getInt("bundle.id", 0);
            et_post.setText(bundle.getString("bundle.recruit.post"));
            tv_salary.setText(bundle.getString("bundle.recruit.salary"));
            tv_tryout.setText(bundle.getString("bundle.recruit.tryout", ""));
            tv_address.setText(bundle.getString("bundle.recruit.address"));
            et_recruitCount.setText(bundle.getString("bundle.recruit.count"));
            tv_experience.setText(bundle.getString("bundle.recruit.experience"));
            tv_education.setText(bundle.getString("bundle.recruit.education"));
            et_describe.setText(bundle.getString("bundle.recruit.describle"));

        }
    }


    /**
     * 从底部弹出发布布局窗口
     */
    private View showRealase(int layout) {
        // A new Dialog is built on every call. Window setup sits in a try block, so if it throws
        // the dialog is still shown with its default window attributes.
        dialog = new Dialog(this, R.style.custom_Dialog);
        try {
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.buttom_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout is inflated without a parent, so the width and height of the bottom sheet
        // come from the window attributes set above.
        View view = LayoutInflater.from(this).inflate(layout, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        return view;
    }

    /**
     * Rebuilt on every tap on the address row: all four lists are cleared and then refilled from
     * R.raw.zone. Each Zone adds one province name and, at the same index, the list of its
     * children's names, so picker indices map straight onto both lists.
     */
    private void initAreaData() {
        pvOptions = new OptionsPickerView<>(this);
        province_list.clear();
        city_list.clear();
        provinceList.clear();
        cityList.clear();
        String jsonData = Utils.inputStream2String(getResources().openRawResource(R.raw.zone), "utf-8");
        List<Zone> zoneList = JsonUtil.toObjectList(jsonData, Zone.class);
        for (Zone zone : zoneList

                ) {
            ChildZone province = new ChildZone();
            province.setId(zone.getId());
            province.setName(zone.getName());
            province_list.add(province);
            provinceList.add(zone.getName());
            LinkedList<ChildZone> linkList = zone.getChildrens();
            city_list.add(linkList);
            ArrayList<String> cl = new ArrayList<>();
            for (int i = 0; i < linkList.size(); i++) {
                cl.add(linkList.get(i).getName());
            }
            cityList.add(cl);
        }
        pvOptions.setPicker(provinceList, cityList, true);
        pvOptions.setTitle(getResources().getString(R.string.city_selected));
        pvOptions.setCyclic(false);
        // Always opens at the first province and its first city, not at the previous selection.
        pvOptions.setSelectOptions(0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int optionSecond, int optionthird) {
                // Clamps the city index to the chosen province's last city. For example, if
                // optionSecond is 4 and the province has 3 cities, index 2 is used.
                int tempOptions2 = optionSecond;
                if (optionSecond >= cityList.get(options1).size()) {
                    tempOptions2 = cityList.get(options1).size() - 1;
                }
                // The address text is the province name followed directly by the city name, with
                // no separator. apply() later submits this same text.
                StringBuilder sb = new StringBuilder();
                sb.append(provinceList.get(options1));
                sb.append(cityList.get(options1).get(tempOptions2));
                String areaStr = sb.toString();
                tv_address.setText(areaStr);
            }
        });
        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Preview packs the trimmed current values. The person suffix "人" is added to the
            // count even when the count field is empty.
            case R.id.right_button:
                //预览
                Intent previewIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("bundle.post", et_post.getText().toString().trim());
                bundle.putString("bundle.tryout", tv_tryout.getText().toString().trim());
                bundle.putString("bundle.salary", tv_salary.getText().toString().trim());
                bundle.putString("bundle.address", tv_address.getText().toString().trim());
                bundle.putString("bundle.recruitCount", et_recruitCount.getText().toString().trim() + "人");
                bundle.putString("bundle.experience", tv_experience.getText().toString().trim());
                bundle.putString("bundle.education", tv_education.getText().toString().trim());
                bundle.putString("bundle.describle", et_describe.getText().toString().trim());
                previewIntent.putExtra("recruit_preview_bundle", bundle);
                previewIntent.setClass(this, RecruitPreviewActivity.class);
                startActivity(previewIntent);
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.recruit_release_salary_rl:
                // Hides the keyboard before opening the sheet. The four picker cases share the
                // job_release_money layout with the picker_money and job_money_confirm ids and
                // differ only in their data and target field.
                Utils.hideSoftInput(this, et_post);
                View viewMoney = showRealase(R.layout.job_release_money);
                PickerView pickerMoney = (PickerView) viewMoney.findViewById(R.id.picker_money);
                List<String> datas = new ArrayList<>();
                String[] xinziStr = getResources().getStringArray(R.array.salary_array);
                for (int i = 0; i < xinziStr.length; i++) {
                    datas.add(xinziStr[i]);
                }
                pickerMoney.setData(datas);
                // onSelect only fires when the user moves the picker. Seeding the first salary
                // option here means confirming without scrolling still fills tv_salary.
                if ("".equals(strMoney)) {
                    strMoney = xinziStr[0];
                }
                // A selection only updates strMoney. tv_salary changes only when the confirm
                // button is pressed, which also closes the sheet.
                pickerMoney.setOnSelectListener(new PickerView.onSelectListener() {

                    @Override
                    public void onSelect(String text) {
                        strMoney = text;
                    }
                });
                Button confirmMoney = (Button) viewMoney.findViewById(R.id.job_money_confirm);
                confirmMoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_salary.setText(strMoney);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.recruit_release_tryout_rl:
                Utils.hideSoftInput(this, et_post);
                View viewTryout = showRealase(R.layout.job_release_money);
                PickerView pickerTryout = (PickerView) viewTryout.findViewById(R.id.picker_money);
                List<String> dataTryout = new ArrayList<>();
                // The trial choice comes from the fixed two-item tryoutList rather than from a
                // resource array.
                for (int i = 0; i < tryoutList.length; i++) {
                    dataTryout.add(tryoutList[i]);
                }
                pickerTryout.setData(dataTryout);
                if ("".equals(strTryout)) {
                    strTryout = tryoutList[0];
                }
                pickerTryout.setOnSelectListener(new PickerView.onSelectListener() {

                    @Override
                    public void onSelect(String text) {
                        strTryout = text;
                    }
                });
                Button isTryout = (Button) viewTryout.findViewById(R.id.job_money_confirm);
                isTryout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_tryout.setText(strTryout);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.recruit_release_address_rl:
                Utils.hideSoftInput(this, et_post);
                // The area row opens the OptionsPickerView instead of a Dialog. Its own listener
                // writes tv_address directly, with no separate confirm step here.
                initAreaData();
                break;
            case R.id.recruit_release_experience_rl:
                Utils.hideSoftInput(this, et_post);
                View viewYear = showRealase(R.layout.job_release_money);
                PickerView pickerYear = (PickerView) viewYear.findViewById(R.id.picker_money);
                List<String> datasYear = new ArrayList<>();
                String[] experience = getResources().getStringArray(R.array.recruit_experience_array);
                for (int i = 0; i < experience.length; i++) {
                    datasYear.add(experience[i]);
                }
                pickerYear.setData(datasYear);
                // Same seeding as the salary case, using the first entry of
                // recruit_experience_array.
                if ("".equals(strExperience)) {
                    strExperience = experience[0];
                }
                pickerYear.setOnSelectListener(new PickerView.onSelectListener() {

                    @Override
                    public void onSelect(String text) {
                        strExperience = text;
                    }
                });
                Button confirmYear = (Button) viewYear.findViewById(R.id.job_money_confirm);
                confirmYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_experience.setText(strExperience);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.recruit_release_education_rl:
                Utils.hideSoftInput(this, et_post);
                View viewXueli = showRealase(R.layout.job_release_money);
                PickerView pickerXueli = (PickerView) viewXueli.findViewById(R.id.picker_money);
                List<String> datasXueli = new ArrayList<>();
                String[] education = getResources().getStringArray(R.array.education_array);
                for (int i = 0; i < education.length; i++) {
                    datasXueli.add(education[i]);
                }
                pickerXueli.setData(datasXueli);
                // Same seeding as the salary case, using the first entry of education_array.
                if ("".equals(strXueli)) {
                    strXueli = education[0];
                }
                pickerXueli.setOnSelectListener(new PickerView.onSelectListener() {

                    @Override
                    public void onSelect(String text) {
                        strXueli = text;
                    }
                });
                Button confirmXueli = (Button) viewXueli.findViewById(R.id.job_money_confirm);
                confirmXueli.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_education.setText(strXueli);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * On failure the loading dialog is closed and isClick is cleared so the user can submit again.
     * The server message is shown, or "发布失败" when it is empty.
     */
    @Override
    public void onRecruitAddFailure(int errorCode, String errorMsg) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        isClick = false;
        Notification.toast(this, TextUtils.isEmpty(errorMsg) ? "发布失败" : errorMsg);
    }

    @Override
    public void onRecruitAddSuccess(RecruitListData recruitData) {
        // On success the user is told first, then isClick is cleared and the loading dialog closed
        // before the change is broadcast and the screen closes.
        Notification.toast(this, "发布成功");
        isClick = false;
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // A nonzero recruitId means this was an edit. The returned record is copied into a
        // RecruitAddData with the current account id, the count turned into a string and
        // deliverStatus reset to 0, and it is sent as a modification keyed by the original
        // recruitId.
        if (recruitId != null && recruitId != 0) {//编辑成功
            RecruitAddData addData = new RecruitAddData();
            addData.setId(recruitData.getId());
            addData.setAccountId(GlobalContext.getAccountId());
            addData.setSalary(recruitData.getSalary());
            addData.setTryout(recruitData.getTryout());
            addData.setPost(recruitData.getPost());
            addData.setRecruitCount((recruitData.getRecruitCount()) + "");
            addData.setAddress(recruitData.getAddress());
            addData.setExperience(recruitData.getExperience());
            addData.setEducation(recruitData.getEducation());
            addData.setDescribe(recruitData.getDescribe());
            addData.setStatus(recruitData.getStatus());
            addData.setDeliverStatus(0);
            RecruitListChangeManager.getInstance().notifyModify(recruitId, addData);
        } else {//新发布
            // A new posting passes the returned record unchanged to the list change manager.
            RecruitListChangeManager.getInstance().notifyAdd(recruitData);
        }
        // Finishes only after notifying, so list screens receive the update before this screen
        // closes.
        finish();
    }

    /**
     * 申请发布
     */
    private void apply() {
        // Fields are checked in a fixed order: post, salary, trial, area, experience, education,
        // description, count. The first empty one stops submission with a toast and focus on that
        // field.
        if (TextUtils.isEmpty(et_post.getText().toString())) {
            Notification.toast(this, "选择招聘岗位");
            et_post.requestFocus();
        } else if (TextUtils.isEmpty(tv_salary.getText().toString())) {
            Notification.toast(this, "选择薪资");
            tv_salary.requestFocus();
        } else if (TextUtils.isEmpty(tv_tryout.getText().toString())) {
            Notification.toast(this, "选择可否试用");
            tv_tryout.requestFocus();
        } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
            Notification.toast(this, "选择工作地区");
            tv_address.requestFocus();
        } else if (TextUtils.isEmpty(tv_experience.getText().toString())) {
            Notification.toast(this, "选择工作经验");
            tv_experience.requestFocus();
        } else if (TextUtils.isEmpty(tv_education.getText().toString())) {
            Notification.toast(this, "选择学历");
            tv_education.requestFocus();
        } else if (TextUtils.isEmpty(et_describe.getText().toString())) {
            Notification.toast(this, "填写个人描述");
            et_describe.requestFocus();
        } else if (TextUtils.isEmpty(et_recruitCount.getText().toString())) {
            Notification.toast(this, "填写招聘人数");
            et_recruitCount.requestFocus();
        } else {
            // The count is parsed from trimmed text; for example "05" becomes 5. A zero count is
            // rejected with its own message.
            int recruitCount = Integer.valueOf(et_recruitCount.getText().toString().trim());
            if (recruitCount == 0) {
                Notification.toast(this, "招聘人数必须大于0");
                et_recruitCount.requestFocus();
            } else {
                // isClick stops a second request while one is pending; it is cleared only by the
                // two result callbacks.
                if (!isClick) {
                    isClick = true;
                    pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
                    pDialog.show();
                    // recruitId is passed through as it is, null for a new posting. The same
                    // trimmed values the checks looked at are sent, and the count is parsed a
                    // second time here.
                    manager.recruitAdd(recruitId, GlobalContext.getAccountId(), et_post.getText().toString().trim(), tv_salary.getText().toString().trim(), tv_tryout.getText().toString().trim(), tv_experience.getText().toString().trim(), Integer.valueOf(et_recruitCount.getText().toString().trim()), tv_education.getText().toString().trim(), et_describe.getText().toString().trim(), tv_address.getText().toString().trim());
                }
            }
        }
    }

    /**
     * Back first closes an open picker dialog, then an open area picker, and only then leaves the
     * screen.
     */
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
        // The analytics agent gets a resume here and a pause in onPause, so each visible period of
        // this screen is counted as one session.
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
        // Closes a loading dialog that may still be showing when the activity is destroyed, and
        // removes the listener added in onCreate.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (manager != null) {
            manager.removeRecruitAddListener(this);
        }
    }
}
