/*
 * Lets the user of the account id held in GlobalContext view and edit their profile. It loads the
 * current profile through HeadInfoManager and fills one text view per row. Each row opens an
 * editor activity, a province and city picker, or a photo source dialog, and their results come
 * back through onActivityResult. A new head picture is cropped and uploaded at once, while the
 * text fields are sent together only when Save is pressed and every required row is filled. The
 * text views hold the edited state, so labels such as 男 and 女 double as data; a successful save
 * copies them into GlobalContext and HeadImageManger and closes the screen.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;
import com.dornetec.photo.photopickup.presenter.HeadPresenter;
import com.dornetec.photo.photopickup.util.DensityUtils;
import com.dornetec.photo.photopickup.util.FileSizeUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.ChildZone;
import com.torbeto.dianniu.data.HeadInfoData;
import com.torbeto.dianniu.data.Zone;
import com.torbeto.dianniu.listener.IAccountModifyListener;
import com.torbeto.dianniu.listener.IHeadInfoListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AccountModifyManager;
import com.torbeto.dianniu.manager.HeadInfoManager;
import com.torbeto.dianniu.update.HeadImageManger;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PerfectInfoActivity extends BaseActivity implements View.OnClickListener, IHeadInfoListener, IAccountModifyListener {

    /**
     * Request codes for the editor activities started with startActivityForResult;
     * onActivityResult matches on them to know which row to update. The image flow uses the
     * literal codes 1, 2 and 110 directly.
     */
    private static final int NICE_REQ_CODE = 10010;
    private static final int SIGNATE_REQ_CODE = 10011;
    private static final int SEX_REQ_CODE = 10013;
    private final int INDUSTRY_CODE = 1000;
    private final int PLATFORM_CODE = 2000;
    private final int JOB_CODE = 3000;
    private final int IMAGE_OPEN = 1;

    /**
     * Title bar text button, relabelled as Save in onCreate and wired to the double-click-guarded
     * listener.
     */
    private Button rightBtn;
    /**
     * Loads the profile shown on entry; its results arrive in onHeadSuccess or onHeadFailure.
     */
    private HeadInfoManager manager;
    /**
     * Sends the edited profile on Save; its results arrive in onModifySuccess or onModifyFailure.
     */
    private AccountModifyManager modifyManger;

    // view elements
    private RelativeLayout headRL;
    private RelativeLayout nicknameRL;
    private RelativeLayout sexRL;
    private RelativeLayout signateRL;
    private RelativeLayout industryRL;
    private RelativeLayout jobsRL;
    private RelativeLayout platformRL;
    private RelativeLayout regionRL;

    // head image
    private ImageView headIV;
    private Button photoBtn;
    private Button choosePicBtn;
    private Button cancel_dialog;
    private TextView nicknameTV;
    private TextView sexTV;
    private TextView signateTV;
    private TextView industryTV;
    private TextView jobsTV;
    private TextView platformTV;
    private TextView areaTV;
    /**
     * Bottom photo source dialog built by showRealase; rebuilt on every tap of the head row, and
     * also dismissed by the back key.
     */
    private Dialog dialog;

    /**
     * Blocking progress dialog shared by the head upload and the save request.
     */
    private Dialog pDialog;

    /**
     * Zone objects from the raw zone resource, one per province, with city_list holding each
     * province's children at the same index.
     */
    private LinkedList<ChildZone> province_list = new LinkedList<ChildZone>();
    private ArrayList<LinkedList<ChildZone>> city_list = new ArrayList<LinkedList<ChildZone>>();

    /**
     * Display names fed to the picker; cityList.get(i) holds the city names of
     * provinceList.get(i), so both lists must keep the same order and length.
     */
    private ArrayList<String> provinceList = new ArrayList<String>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<ArrayList<String>>();

    /**
     * Indices of the last picker choice; they start at 0 and are written only by the picker's
     * select listener.
     */
    private int provinceId = 0;
    private int cityId = 0;

    /**
     * Province and city names sent on Save and compared in isNoChanged; filled from the server in
     * onHeadSuccess (null turned into an empty string), then replaced by picker choices.
     */
    private String province;
    private String city;
    private HeadImageManger headImageManger;
    /**
     * Local file path of the head image cropped in this session; stays null until a crop returns,
     * and onModifySuccess only pushes a new head image when it is set.
     */
    private String headBitmap = null;
    /**
     * Remote name of the head picture sent on Save; starts as the server value and becomes the
     * upload name once a crop is accepted.
     */
    private String headPic = null;
    /**
     * Values of headPic and headBitmap from just before an upload, put back by onUploadFailed.
     */
    private String previousHeadPic = null;
    private String previousHeadBitmap = null;
    /**
     * Profile as loaded from the server, used by isNoChanged to decide whether leaving needs a
     * confirmation.
     */
    private HeadInfoData historyData = null;
    /**
     * Set once a cropped image has started uploading, which by itself makes isNoChanged report a
     * change.
     */
    private boolean isHeadPicChange = false;
    private OptionsPickerView pvOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_perfect_info);
        setTitleName(getResources().getString(R.string.edit_information));
        // Creates both managers and starts the profile load; modifyManger has to exist before the
        // Save button can be clicked.
        requestData(GlobalContext.getAccountId(), GlobalContext.getAccountId());
        // Waiting view stays up until onHeadSuccess dismisses it, or is replaced by the error text
        // in onHeadFailure.
        showDefaultWaittingView();
        initView();
        rightBtn = getRightTextButton();
        rightBtn.setText(getResources().getString(R.string.save));
        rightBtn.setOnClickListener(noDoubleClickListener);
        // Runs after initView because the picker's select listener writes into areaTV.
        initAreaData();
    }

    /**
     * Save handler, guarded against double clicks so one press sends one modify request.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.right_button:
                    // checkNull is true when any required row is blank, so Save is refused with a
                    // toast instead of being sent.
                    if (checkNull()) {
                        Notification.toast(PerfectInfoActivity.this, "必填项不能为空");
                    } else {
                        // Maps the sex label back to the server code: 女 to 0 and 男 to 1; any other
                        // text leaves the boxed value null.
                        Integer sex = null;
                        String sexStr = sexTV.getText().toString();
                        if (sexStr.equals("女")) {
                            sex = 0;
                        } else if (sexStr.equals("男")) {
                            sex = 1;
                        }

                        // Loading dialog is not cancelable and stays up until onModifySuccess or
                        // onModifyFailure closes it.
                        showLoadingDialog();

                        // Sends headPic as it stands, which may already be the name of an upload
                        // that is still running.
                        modifyManger.modify(GlobalContext.getAccountId(), headPic, nicknameTV.getText().toString().trim(), sex,
                                signateTV.getText().toString()
                                        .trim(), industryTV
                                        .getText().toString(), jobsTV.getText().toString(), platformTV
                                        .getText().toString(), province, city);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Looks up every row and value view and routes the row clicks to onClick; the head image first
     * shows the cached picture from GlobalContext until the server profile arrives.
     */
    private void initView() {

        // relative layout
        headRL = (RelativeLayout) (findViewById(R.id.perfect_head_rl));
        nicknameRL = (RelativeLayout) (findViewById(R.id.perfect_nickname_rl));
        sexRL = (RelativeLayout) (findViewById(R.id.perfect_sex_rl));
        signateRL = (RelativeLayout) (findViewById(R.id.perfect_signate_rl));
        industryRL = (RelativeLayout) (findViewById(R.id.perfect_industry_rl));
        jobsRL = (RelativeLayout) (findViewById(R.id.perfect_jobs_rl));
        platformRL = (RelativeLayout) (findViewById(R.id.perfect_platform_rl));
        regionRL = (RelativeLayout) (findViewById(R.id.perfect_region_rl));

        headRL.setOnClickListener(this);
        nicknameRL.setOnClickListener(this);
        sexRL.setOnClickListener(this);
        signateRL.setOnClickListener(this);
        industryRL.setOnClickListener(this);
        jobsRL.setOnClickListener(this);
        platformRL.setOnClickListener(this);
        regionRL.setOnClickListener(this);

        headIV = (ImageView) findViewById(R.id.perfect_head_iv);
        GlideLoadUtils.getInstance().displayHeadImage(this,headIV, GlobalContext.getHeadPic());
        nicknameTV = (TextView) findViewById(R.id.perfect_nickname_tv);
        sexTV = (TextView) findViewById(R.id.perfect_sex_tv);
        signateTV = (TextView) findViewById(R.id.perfect_signate_tv);
        industryTV = (TextView) findViewById(R.id.perfect_industry_tv);
        jobsTV = (TextView) findViewById(R.id.perfect_jobs_tv);
        platformTV = (TextView) findViewById(R.id.perfect_platform_tv);
        areaTV = (TextView) findViewById(R.id.perfect_area_tv);
    }

    /**
     * Builds the province and city picker from the raw zone JSON: one entry per top-level Zone,
     * with its children as the second column. Reading and parsing happen on the calling thread
     * during onCreate.
     */
    private void initAreaData() {
        pvOptions = new OptionsPickerView<String>(this);
        String jsonData = Utils.inputStream2String(getResources().openRawResource(R.raw.zone), "utf-8");
        List<Zone> zoneList = JsonUtil.toObjectList(jsonData, Zone.class);
        for (Zone zone : zoneList) {
            ChildZone childZone = new ChildZone();
            childZone.setId(zone.getId());
            childZone.setName(zone.getName());
            province_list.add(childZone);
            provinceList.add(zone.getName());

            // Children are stored by reference in city_list and copied by name into a new list for
            // the picker.
            LinkedList<ChildZone> linkList = zone.getChildrens();
            city_list.add(linkList);
            ArrayList<String> arrayList = new ArrayList<String>();
            for (int j = 0; j < linkList.size(); j++) {
                arrayList.add(linkList.get(j).getName());
            }
            cityList.add(arrayList);
        }

        // The third argument is passed through to the picker library; the two name lists give its
        // first and second columns.
        pvOptions.setPicker(provinceList, cityList, true);
        pvOptions.setTitle(getResources().getString(R.string.city_selected));
        pvOptions.setCyclic(false);
        // Uses the initial indices 0 and 0, so the picker opens on the first province whatever the
        // loaded profile says.
        pvOptions.setSelectOptions(provinceId, cityId);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Clamps the city index to the chosen province's last city; for example, a
                // province with 3 cities and option2 of 5 gives index 2.
                if (option2 >= cityList.get(options1).size()) {
                    option2 = cityList.get(options1).size() - 1;
                }
                provinceId = options1;
                cityId = option2;
                province = provinceList.get(options1);
                city = cityList.get(options1).get(option2);
                // Area text is the province name followed directly by the city name with no
                // separator, the same form onHeadSuccess writes.
                String areaStr = provinceList.get(options1) + cityList.get(options1).get(option2);
                areaTV.setText(areaStr);
            }
        });
    }

    /**
     * Single click handler for the profile rows, the photo dialog buttons and the back button;
     * each row passes its current text to the matching editor so it can start from that value.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.perfect_head_rl:
                showRealase();
                break;
            case R.id.perfect_nickname_rl:
                Intent niceIntent = new Intent();
                niceIntent.putExtra("intent_nice_name", nicknameTV.getText().toString().trim());
                niceIntent.setClass(this, NiceNameEdit.class);
                startActivityForResult(niceIntent, NICE_REQ_CODE);
                break;
            case R.id.perfect_sex_rl:
                Intent sexIntent = new Intent();
                String sexText = sexTV.getText().toString().trim();
                // Sex editor gets 1 for 男, 0 for 女, and -1 when the row is blank or holds other
                // text.
                Integer sexFlag = -1;
                if (!TextUtils.isEmpty(sexText)) {
                    if (sexText.equals("男")) {
                        sexFlag = 1;
                    } else if (sexText.equals("女")) {
                        sexFlag = 0;
                    }
                }

                sexIntent.putExtra("intent_sex", sexFlag);
                sexIntent.setClass(this, SexEdit.class);
                startActivityForResult(sexIntent, SEX_REQ_CODE);
                break;
            case R.id.perfect_signate_rl:
                Intent signateIntent = new Intent();
                signateIntent.putExtra("intent_signate", signateTV.getText().toString().trim());
                signateIntent.setClass(this, SignateEdit.class);
                startActivityForResult(signateIntent, SIGNATE_REQ_CODE);
                break;
            case R.id.perfect_industry_rl:
                Intent industryIntent = new Intent();
                industryIntent.putExtra("industry", industryTV.getText().toString().trim());
                industryIntent.setClass(this, TradeListActivity.class);
                startActivityForResult(industryIntent, INDUSTRY_CODE);
                break;
            case R.id.perfect_jobs_rl:
                Intent jobIntent = new Intent();
                jobIntent.putExtra("jobSelect", jobsTV.getText().toString().trim());
                jobIntent.setClass(this, JobSelectActivity.class);
                startActivityForResult(jobIntent, JOB_CODE);
                break;
            case R.id.perfect_platform_rl:
                Intent platformIntent = new Intent();
                platformIntent.putExtra("platform", platformTV.getText().toString().trim());
                platformIntent.setClass(this, PlatformListActivity.class);
                startActivityForResult(platformIntent, PLATFORM_CODE);
                break;
            case R.id.perfect_region_rl:
                // The picker object is created in onCreate, so it already exists when this row can
                // be tapped.
                pvOptions.show();
                break;
            case R.id.back_button:
                // Leaves at once when nothing changed; otherwise asks for confirmation and only
                // finishes on the positive button.
                if (isNoChanged()) {
                    finish();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("确认放弃本次资料编辑吗？");
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }

                break;
            case R.id.btn_take_photo:
                // Each photo dialog button closes the dialog first, so the sheet is not still
                // showing when the user returns.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                PermissionUtils.getInstance().intentToCamera(this);
                break;
            case R.id.btn_pick_photo:
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // Picker results come back as request code 1 and are read in onActivityResult.
                PermissionUtils.getInstance().intentToPhoto(this, 1, 2, null);

                break;
            case R.id.btn_cancel:
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Both managers take this activity as listener; onDestroy removes these registrations again.
     */
    private void requestData(int accountId, int friendId) {
        manager = new HeadInfoManager(this);
        manager.addHeadListener(this);
        manager.headinfo(accountId, friendId);
        modifyManger = new AccountModifyManager(this);
        modifyManger.addAccountModifyListener(this);
    }

    /**
     * Dispatches every child result by request code, and ignores results that are not RESULT_OK.
     * Image results go through the crop screen (code 110) before any upload starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: the content Uri is resolved to a file path through the MediaStore DATA
        // column, then handed to the crop screen. A Uri with an empty authority is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                // 查询选择图片
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                        null);
                // A null cursor, an empty result or a missing DATA column ends the flow silently
                // with no crop screen.
                if (null == cursor) {
                    return;
                }
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (!cursor.moveToFirst() || dataIndex < 0) {
                    cursor.close();
                    return;
                }
                String pathImage = cursor.getString(dataIndex);
                cursor.close();

                Intent pIntent = new Intent();
                pIntent.setClass(this, CutImageActivity.class);
                pIntent.putExtra("bundle.data", pathImage);
                startActivityForResult(pIntent, 110);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // Result code 2 reads the photo from temp.jpg in external storage and scales it before
            // cropping.
            File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");

            BitmapFactory.Options outOptions = FileSizeUtil.getBitmapOptions(file.getPath());
            int windowsWidth = DensityUtils.getWindowWidth(this);
            int windowsHeight = DensityUtils.getWindowHeight(this);
            // Sample size is the integer ratio of the larger image side to the larger screen side,
            // applied only when the image is at least as large as the screen. For example, a 4000
            // by 3000 photo on a 1920 by 1080 screen gives 4000 / 1920 = 2, so it is compressed to
            // 2000 by 1500; a smaller photo keeps a factor of 1.
            int screenMax = windowsWidth > windowsHeight ? windowsWidth : windowsHeight;

            int bmpMax = outOptions.outWidth > outOptions.outHeight ? outOptions.outWidth : outOptions.outHeight;
            int sampleSize = 1;
            if (screenMax <= bmpMax) {
                sampleSize = Math.max(screenMax, bmpMax) / Math.min(screenMax, bmpMax);
            }

            // A random UUID gives each compressed copy its own cache name, so repeated photos do
            // not overwrite each other.
            String cachPath = "image_" + StringUtils.getUUID();
            String compressPath = FileSizeUtil.compressBitmap(this, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG,
                    outOptions.outWidth / sampleSize, outOptions.outHeight / sampleSize, false, cachPath);
            Intent pIntent = new Intent();
            pIntent.setClass(this, CutImageActivity.class);
            // 传递文件的路径名称
            pIntent.putExtra("bundle.data", compressPath);
            startActivityForResult(pIntent, 110);
        } else if (resultCode == Activity.RESULT_OK && requestCode == INDUSTRY_CODE) {
            // Industry, platform and job editors all return their choice under the same extra key;
            // an empty choice clears the row.
            String name = data.getStringExtra("intent_more_trade");
            if (!TextUtils.isEmpty(name)) {
                industryTV.setText(name);
            } else {
                industryTV.setText("");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PLATFORM_CODE) {
            String name = data.getStringExtra("intent_more_trade");
            if (!TextUtils.isEmpty(name)) {
                platformTV.setText(name);
            } else {
                platformTV.setText("");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == JOB_CODE) {
            String name = data.getStringExtra("intent_more_trade");
            if (!TextUtils.isEmpty(name)) {
                jobsTV.setText(name);
            } else {
                jobsTV.setText("");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == NICE_REQ_CODE) {
            String name = data.getStringExtra("intent_nice_name");
            if (!TextUtils.isEmpty(name)) {
                nicknameTV.setText(name);
            } else {
                nicknameTV.setText("");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == SEX_REQ_CODE) {
            // Sex editor returns 0 for 女 and 1 for 男; any other value, including a missing extra
            // that defaults to -1, clears the row.
            int sex = data.getIntExtra("intent_sex", -1);
            if (0 == sex) {
                sexTV.setText("女");
            } else if (1 == sex) {
                sexTV.setText("男");
            } else {
                sexTV.setText("");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == SIGNATE_REQ_CODE) {
            String name = data.getStringExtra("intent_signate");
            if (!TextUtils.isEmpty(name)) {
                signateTV.setText(name);
            } else {
                signateTV.setText("");
            }
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            // Crop screen returns both a local cache path and the remote upload name; if either is
            // missing the result is dropped and nothing changes.
            String cachePath = data.getStringExtra("cachePath");
            String uploadName = data.getStringExtra("headPic");
            if (cachePath != null && uploadName != null) {
                // headPic takes the new remote name before the upload finishes. A failed upload
                // restores the previous name and cached image path.
                previousHeadPic = headPic;
                previousHeadBitmap = headBitmap;
                headPic = uploadName;
                showLoadingDialog();
                HeadPresenter presenter = new HeadPresenter(this);
                // Upload progress and outcome arrive in uploadListener, which closes the loading
                // dialog.
                presenter.addUploadListener(uploadListener);
                presenter.uploadImageNotCompress(cachePath, uploadName);
                // The preview is shown from the local cache path at once, before the upload is
                // known to have succeeded.
                headBitmap = cachePath;
                GlideLoadUtils.getInstance().loadFileImage(this, cachePath, headIV,40, 40);
                isHeadPicChange = true;
            }
        }
    }

    /**
     * Handles the head picture upload started after a crop; every outcome except progress closes
     * the loading dialog.
     */
    UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            cancelLoadingDialog();
            headPic = previousHeadPic;
            headBitmap = previousHeadBitmap;
            Notification.toast(PerfectInfoActivity.this, "上传失败");
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            cancelLoadingDialog();
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
            cancelLoadingDialog();
        }
    };

    @Override
    public void onHeadFailure(int errorCode, String errorMsg) {
        // Keeps the waiting view up but shows the error text in it.
        showWaittingView(errorMsg);
    }

    @Override
    public void onHeadSuccess(HeadInfoData objdata) {
        dismissWaittingView();
        if (objdata != null) {
            historyData = objdata;
            if (objdata.getHeadPic() == null) {
                headIV.setImageResource(R.drawable.default_head_icon);
            } else {
                GlideLoadUtils.getInstance().displayHeadImage(this,headIV, objdata.getHeadPic());
            }
            headPic = objdata.getHeadPic();
            nicknameTV.setText(objdata.getRealName() == null ? "" : objdata.getRealName());

            if (objdata.getSex() == null) {
                sexTV.setText("");
            } else {
                // Server sex code 0 shows 女 and 1 shows 男; any other code leaves the row text as
                // it was.
                int sexInt = Integer.valueOf(objdata.getSex());
                if (0 == sexInt) {
                    sexTV.setText("女");
                } else if (1 == sexInt) {
                    sexTV.setText("男");
                }
            }

            signateTV.setText(objdata.getDescribe() == null ? "" : objdata.getDescribe());
            industryTV.setText(objdata.getIndustry() == null ? "" : objdata.getIndustry());
            jobsTV.setText(objdata.getPost() == null ? "" : objdata.getPost());
            platformTV.setText(objdata.getPlatform() == null ? "" : objdata.getPlatform());
            province = objdata.getProvince();
            city = objdata.getCity();
            // Empty province or city becomes an empty string, which isNoChanged and the area text
            // both rely on.
            if (TextUtils.isEmpty(province)) province = "";
            if (TextUtils.isEmpty(city)) city = "";

            areaTV.setText(province + city);
        }
    }

    /**
     * Builds a new full-width dialog at the bottom of the screen with take photo, pick photo and
     * cancel buttons, all handled in onClick. If the window setup throws, the error is printed and
     * the dialog still shows with its default layout.
     */
    private void showRealase() {

        dialog = new Dialog(this, R.style.custom_Dialog);
        try {
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.buttom_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.picture_select, null);

        photoBtn = (Button) view.findViewById(R.id.btn_take_photo);
        choosePicBtn = (Button) view.findViewById(R.id.btn_pick_photo);
        cancel_dialog = (Button) view.findViewById(R.id.btn_cancel);
        photoBtn.setOnClickListener(this);
        choosePicBtn.setOnClickListener(this);
        cancel_dialog.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * True if any required row is blank after trimming; the signature row is the only one left
     * out.
     */
    private boolean checkNull() {
        return TextUtils.isEmpty(nicknameTV.getText().toString().trim()) || TextUtils.isEmpty(sexTV.getText().toString().trim())
                || TextUtils.isEmpty(industryTV.getText().toString().trim()) || TextUtils.isEmpty(jobsTV.getText().toString().trim())
                || TextUtils.isEmpty(platformTV.getText().toString().trim()) || TextUtils.isEmpty(areaTV.getText().toString().trim());
    }

    /**
     * A failed save closes the loading dialog and shows the server message, or an empty toast when
     * the message is null; the screen stays open.
     */
    @Override
    public void onModifyFailure(int errorCode, String errorMsg) {
        cancelLoadingDialog();
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onModifySuccess() {
        cancelLoadingDialog();
        GlobalContext.setPerfectData(true);
        headImageManger = HeadImageManger.getInstance();
        // The head image is pushed only when a picture was cropped in this session; headPic alone
        // is not enough.
        if (headBitmap != null) {
            headImageManger.changeImageData(headBitmap);
            GlobalContext.setHeadPic(headPic);
        }

        if (nicknameTV.getText().toString().trim() != null)
            GlobalContext.setNiceName(nicknameTV.getText().toString());

        if (sexTV.getText().toString().trim() != null) {
            if ("女".equals(sexTV.getText().toString().trim())) {
                GlobalContext.setSex(0);
            } else if ("男".equals(sexTV.getText().toString().trim())) {
                GlobalContext.setSex(1);
            }
        }
        if (signateTV.getText().toString().trim() != null)
            GlobalContext.setSignate(signateTV.getText().toString());
        // Label joins the rows as industry/job/platform|area; for example A, B, C and area XY give
        // A/B/C|XY.
        String label = industryTV.getText().toString() + "/" + jobsTV.getText().toString() + "/" + platformTV.getText().toString() + "|" + areaTV.getText().toString();
        if (label != null)
            GlobalContext.setLabel(label);

        // Passes the trimmed nickname, sex label and signature together with the label built
        // above.
        headImageManger.changeDatas(nicknameTV.getText().toString().trim(), headPic, sexTV.getText().toString().trim(), signateTV.getText().toString().trim(), label);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadingDialog();
        if (modifyManger != null)
            modifyManger.removeAccountModifyListener(this);
        if (manager != null)
            manager.removeHeadListener(this);
    }

    /**
     * Compares the loaded profile with what the rows show now. It first turns null fields of
     * historyData into empty strings or -1 (this changes historyData itself) so the equals calls
     * below cannot fail on null. When no profile has loaded yet it reports no change.
     */
    private boolean isNoChanged() {
        boolean isNotChanaged = true;
        if (historyData != null) {
            // Sex label is mapped the same way as on Save, with -1 for a blank row, to match the
            // -1 stored for a missing server value.
            int sex = -1;
            String sexStr = sexTV.getText().toString().trim();
            if (sexStr.equals("女")) {
                sex = 0;
            } else if (sexStr.equals("男")) {
                sex = 1;
            }

            if (TextUtils.isEmpty(historyData.getRealName())) {
                historyData.setRealName("");
            }
            if (historyData.getSex() == null) {
                historyData.setSex(-1);
            }
            if (TextUtils.isEmpty(historyData.getDescribe())) {
                historyData.setDescribe("");
            }
            if (TextUtils.isEmpty(historyData.getIndustry())) {
                historyData.setIndustry("");
            }
            if (TextUtils.isEmpty(historyData.getPost())) {
                historyData.setPost("");
            }
            if (TextUtils.isEmpty(historyData.getPlatform())) {
                historyData.setPlatform("");
            }
            if (TextUtils.isEmpty(historyData.getProvince())) {
                historyData.setProvince("");
            }
            if (TextUtils.isEmpty(historyData.getCity())) {
                historyData.setCity("");
            }

            if (historyData.getRealName().equals(nicknameTV.getText().toString().trim()) &&
                    historyData.getSex().equals(sex) &&
                    historyData.getDescribe().equals(signateTV.getText().toString().trim()) &&
                    historyData.getIndustry().equals(industryTV.getText().toString().trim()) &&
                    historyData.getPost().equals(jobsTV.getText().toString().trim()) &&
                    historyData.getPlatform().equals(platformTV.getText().toString().trim()) &&
                    historyData.getProvince().equals(province) &&
                    historyData.getCity().equals(city) &&
                    !isHeadPicChange) {
                isNotChanaged = true;
            } else {
                isNotChanaged = false;
            }
        }

        return isNotChanaged;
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
        // Reports this activity's resume and pause to the Umeng analytics agent, which expects the
        // two calls in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Creates a new non-cancelable loading dialog on each call and keeps only the latest in
     * pDialog.
     */
    private void showLoadingDialog() {
        pDialog = LoadingWaitDialog.createLoadingDialog(PerfectInfoActivity.this, "");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Safe to call when no dialog was ever shown or it is already closed.
     */
    private void cancelLoadingDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
