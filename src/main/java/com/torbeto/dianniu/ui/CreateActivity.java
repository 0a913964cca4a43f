/*
 * Builds a form for an activity (subject, head count, start time, address, price and description),
 * validates it and sends it through CreateActivityManager. If the launching intent carries an edit
 * bundle with a nonzero id, the screen first asks ActivityDetailManager for that activity and
 * fills the form from the reply. Text lives in the views, while the coordinates and city come back
 * from MapActivity and are kept in latLng and city. The apply button runs checked() and then
 * submitActivity(), which shows a loading dialog that the success or failure callback dismisses.
 * Both manager listeners are removed in onDestroy.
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

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDatePicker;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.PickerView;
import com.torbeto.dianniu.data.ActivityData;
import com.torbeto.dianniu.data.ActivityDetailData;
import com.torbeto.dianniu.listener.IActivityDetailListener;
import com.torbeto.dianniu.listener.ICreateActivityListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ActivityDetailManager;
import com.torbeto.dianniu.manager.CreateActivityManager;
import com.torbeto.dianniu.update.ReleaseDataManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreateActivity extends BaseActivity implements ICreateActivityListener,IActivityDetailListener{

	private EditText tvSubject,etCostMoney,etContent;
	private TextView tvPeople,tvTime,tvAddress;
	private RelativeLayout relativePeople,relativeAddress;
	private String city;
	private CustomDatePicker timePicker;
	private CreateActivityManager manager;
	/**
	 * Built on each successful apply tap and kept so onCreateActivitySuccess can store it, with
	 * the id, in ReleaseDataManager.
	 */
	public ActivityData nearData = null;
	/**
	 * Starts at (0,0) in onCreate and is replaced by a map pick or by loaded details; sent as
	 * strings on apply and handed to the map as its start position.
	 */
	private LatLng latLng;
	/**
	 * The bottom dialog made by showRealase; each new picker replaces this reference, and confirm
	 * dismisses whichever one is current.
	 */
	private Dialog dialog;
	private static final int MAP_REQ_CODE = 999;
	/**
	 * Last picked head count; empty means nothing picked yet, so opening the picker seeds it with
	 * the first array entry and confirm works without scrolling.
	 */
	private String peopleStr="";
	private Dialog pDialog;
	private Button previewBtn;
	private ActivityDetailManager detailManger;
	/**
	 * Null or 0 means a new activity; any other value means edit mode and is passed to apply.
	 */
	private Integer activityId = null;
	private final int MAX_COUNT = 20;
	
	/**
	 * Extra keys read from the map screen's result in onActivityResult.
	 */
	public static final String RET_ADDRESS = "result_address";
	public static final String RET_DATE = "result_data";
	public static String RET_LAT = "result_lat";
	public static String RET_LONG = "result_long";
	public static String RET_CITY = "result_city";	
	
	public final static int AUTHORITY_REQ_CODE = 911;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_create);
		
		setTitleName(getResources().getString(R.string.release_activity));
		
		initView();
		initData();
		initDatePicker();
		// Set after initData and initDatePicker, neither of which reads it.
		latLng = new LatLng(0, 0);
		
		// A new activity needs nothing more; in edit mode the server copy is fetched, and
		// display() overwrites whatever the bundle filled in.
		if(activityId==null || activityId == 0){
			
		}else{
			// Stays up until onActDetailSuccess dismisses it or onActDetailFailure replaces it
			// with the error text.
			showDefaultWaittingView();
			
			detailManger = new ActivityDetailManager(this);
			detailManger.addActDetailListener(this);
			detailManger.reqDetail(GlobalContext.getAccountId(), activityId);
		}
	}
	
	private void initView(){
		tvSubject = (EditText) findViewById(R.id.activity_subject_text);
		tvPeople = (TextView) findViewById(R.id.activity_people_text);
		relativePeople = (RelativeLayout) findViewById(R.id.activity_people_rl);
		tvTime = (TextView) findViewById(R.id.activity_time_text);
		RelativeLayout relativeTime = (RelativeLayout) findViewById(R.id.activity_time_rl);
		relativeAddress = (RelativeLayout) findViewById(R.id.activity_address_rl);
		tvAddress = (TextView) findViewById(R.id.activity_address_text);
		etCostMoney = (EditText) findViewById(R.id.activity_CostMoney_edit);
		etContent = (EditText) findViewById(R.id.activity_content);
		Button btnApply = (Button) findViewById(R.id.activity_apply);
		
		previewBtn = getRightTextButton();
		previewBtn.setText(getResources().getString(R.string.preview));
		// Clicks go to onClick below, together with the three row layouts.
		previewBtn.setOnClickListener(this);
		
		relativePeople.setOnClickListener(this);
		relativeTime.setOnClickListener(this);
		relativeAddress.setOnClickListener(this);
		
		btnApply.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// Fields are read only after checked() passes, so none of them is empty here.
				if(checked()){
					nearData=new ActivityData();
					nearData.subject=tvSubject.getText().toString().trim();
					// The head-count label is turned into the numeric limit by Utils.getMaxCounts.
					nearData.maxPersion=Utils.getMaxCounts(tvPeople.getText().toString().trim(),CreateActivity.this);
					// The picker yields yyyy-MM-dd HH:mm, so seconds are added to form yyyy-MM-dd
					// HH:mm:ss, the same string checked() tests.
					nearData.startDate = tvTime.getText().toString().trim()+":00";
					nearData.address=tvAddress.getText().toString().trim();
					nearData.price=Integer.valueOf(etCostMoney.getText().toString().trim());
					nearData.content=etContent.getText().toString().trim();
					nearData.longitude = String.valueOf(latLng.longitude);
					nearData.latitude = String.valueOf(latLng.latitude);
					submitActivity(nearData);
				}
			}
		});
	}
	private void initData(){
		// When the bundle is absent every field stays blank and activityId stays null; a bundle
		// without "bundle.id" gives 0, which is also treated as new.
		Bundle bundle = getIntent().getBundleExtra("bundle.recruit.edit");
		if(bundle!=null){
		 activityId = bundle.getInt("bundle.id");
		 tvSubject.setText(bundle.getString("bundle.subject", ""));
		 tvPeople.setText(bundle.getString("bundle.max.persion", ""));
		 tvTime.setText(bundle.getString("bundle.startdate", ""));
		 tvAddress.setText(bundle.getString("bundle.recruit.address", ""));
		 etCostMoney.setText(bundle.getString("bundle.price", ""));
		 etContent.setText(bundle.getString("bundle_content", ""));
	  }
	}
	
	private void submitActivity(ActivityData data){
		// Kept in pDialog so either callback or onDestroy can dismiss it.
		pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
		pDialog.show();
		
		// Stored so onDestroy can unregister; city is whatever the last map result gave and stays
		// null if no map pick was made.
		manager = new CreateActivityManager(this);
		manager.addCreateListener(this);
		manager.apply(activityId,GlobalContext.getAccountId(), data.subject, data.startDate, data.address, data.maxPersion, data.price, data.content, data.longitude, data.latitude,city);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.activity_people_rl: //活动人数
				Utils.hideSoftInput(this, tvSubject);
				View viewPeoples = showRealase(R.layout.job_release_money);
				PickerView pickerPeople = (PickerView) viewPeoples.findViewById(R.id.picker_money);
				List<String> datasPeople = new ArrayList<>();
				String[] arrys_peoples = getResources().getStringArray(R.array.activity_peoples_array);
				for(int i=0; i<arrys_peoples.length; i++){
					datasPeople.add(arrys_peoples[i]);
				}
				pickerPeople.setData(datasPeople);
				// The seed is shown only after the user taps confirm.
				if("".equals(peopleStr)){
					peopleStr = arrys_peoples[0];
				}
				pickerPeople.setOnSelectListener(new PickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {
						peopleStr = text;
					}
				});
				Button confirmPeople = (Button) viewPeoples.findViewById(R.id.job_money_confirm);
				confirmPeople.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tvPeople.setText(peopleStr);
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
				});
				break;
			case R.id.activity_time_rl:
				Utils.hideSoftInput(this, tvSubject);
				// The current time is used only when the field is empty; the format matches the
				// picker's range strings.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		        String now = sdf.format(new Date());
				
				if(TextUtils.isEmpty(tvTime.getText().toString())){
					timePicker.show(now);
				}else{
					timePicker.show(tvTime.getText().toString());
				}
				
				break;
			case R.id.activity_address_rl:
				Intent mapIntent = new Intent();
				mapIntent.setClass(this, MapActivity.class);
				// The map starts from the current coordinates, which are (0,0) until a pick or a
				// load sets them.
				mapIntent.putExtra("intent.map.latitude", latLng.latitude);
				mapIntent.putExtra("intent.map.longitude", latLng.longitude);
				startActivityForResult(mapIntent, MAP_REQ_CODE);
				
				break;
			case R.id.right_button:
				// The keys match the ones initData reads, but the price and the id are not passed
				// to the preview.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("bundle.subject", tvSubject.getText().toString().trim());
				bundle.putString("bundle.max.persion", tvPeople.getText().toString().trim());
				bundle.putString("bundle.startdate", tvTime.getText().toString().trim());
				bundle.putString("bundle.recruit.address", tvAddress.getText().toString().trim());
				bundle.putString("bundle_content", etContent.getText().toString().trim());
				intent.putExtra("bundle.data", bundle);
				intent.setClass(this, ActPreviewActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only MAP_REQ_CODE is handled here; every code still reaches super.
		switch(requestCode){
		case MAP_REQ_CODE:
			
			if(resultCode == RESULT_OK && data != null){
				// Missing extras fall back to 0, and city may come back null.
				double latitude = data.getDoubleExtra(CreateActivity.RET_LAT, 0);
				double longitude = data.getDoubleExtra(CreateActivity.RET_LONG, 0);
				city = data.getStringExtra(RET_CITY);
				latLng = new LatLng(latitude, longitude);
				
		        String address = data.getStringExtra(RET_ADDRESS);
		        // An empty address keeps the old label, but the coordinates above are replaced
		        // anyway.
		        if(!TextUtils.isEmpty(address)){
		        	 tvAddress.setText(address);
		        }
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private View showRealase(int layoutId){
		dialog = new Dialog(this, R.style.custom_Dialog);
		// If window setup throws, the dialog is still filled and shown, only without the bottom
		// styling.
		try{
			Window win = dialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			win.setWindowAnimations(R.style.buttom_animation);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// The view is inflated without a parent, so the dialog window sets its size.
		View view = LayoutInflater.from(this).inflate(layoutId, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
		
		return view;
	}
	
	
	/**
	 * Checks run in order, and the first failure shows a toast and moves focus. The price cap is
	 * tested last: 10000 passes and 10001 is rejected. The empty test in that branch is always
	 * true, because an empty price was already caught above.
	 */
	private boolean checked(){
		boolean ret = false;
		if (TextUtils.isEmpty(tvSubject.getText().toString().trim())) {
			toast("输入活动主题");
			tvSubject.requestFocus();
		} else if(TextUtils.isEmpty(tvPeople.getText().toString().trim())){
			toast("请选择人数");
			tvPeople.requestFocus();
        }else if (TextUtils.isEmpty(tvTime.getText().toString().trim())) {
			toast("选择活动开始时间");
            tvTime.requestFocus();
        } else if (Utils.IsActivityStart(tvTime.getText().toString().trim()+":00")) {
			toast("活动时间必须大于当前时间");
			tvTime.requestFocus();
		} else if (TextUtils.isEmpty(etCostMoney.getText().toString().trim())) {
		    toast("输入金额");
			etCostMoney.requestFocus();
		} else if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
			toast("内容描述不能为空");
			etContent.requestFocus();
		}else if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
			toast("选择活动地址");
			tvAddress.requestFocus();
		} else if (!TextUtils.isEmpty(etCostMoney.getText().toString().trim())
				&& (Integer.valueOf(etCostMoney.getText().toString().trim()) > 10000)) {
			toast("活动金额不能大于10000");
		} else {
			ret = true;
		}
		return ret;
	}
	private void toast(String msg) {
		Notification.toast(CreateActivity.this,msg);
	}
	
	/**
	 * Times can be picked from the fixed start up to one year from the current moment.
	 */
	private void initDatePicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.YEAR, 1);
        String end = sdf.format(endCal.getTime());
        timePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
            	tvTime.setText(time);
            }
        }, "2017-01-01 00:00", end);

        timePicker.showSpecificTime(true); // 显示时和分
        timePicker.setIsLoop(true);
        
	}

	@Override
	public void onActDetailFailure(int errorCode, String errorMsg) {
		// The waiting view stays up with the message, and preview is hidden so the user cannot
		// preview the unloaded form.
		showWaittingView(errorMsg);
		previewBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActDetailSuccess(ActivityDetailData objdata) {
		dismissWaittingView();
		// A null reply leaves the bundle values in place.
		if(objdata != null){
			display(objdata);
		}
	}

	private void display(ActivityDetailData data){
		tvSubject.setText(data.info.subject == null?"":data.info.subject);
		// For example, a max of 20 shows as "20人".
		tvPeople.setText(data.info.maxPersion+"人");
		tvTime.setText(data.info.startDate == null?"":data.info.startDate);
		tvAddress.setText(data.info.address == null?"":data.info.address);
		// The int price becomes text, and checked() parses it back on apply.
		etCostMoney.setText(""+data.info.price);
		etContent.setText(data.info.content == null?"":data.info.content);
		
		
		// Coordinates arrive as strings and are parsed so that resubmitting keeps the stored
		// location.
		double longitude = Double.valueOf(data.info.longitude);
        double latitude = Double.valueOf(data.info.latitude);
        latLng = new LatLng(latitude,longitude);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreateActivityFailure(int errorCode, String errorMsg) {
		// The form stays filled so the user can retry after reading the server message.
		if(pDialog!=null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		toast(errorMsg);
	}

	@Override
	public void onCreateActivitySuccess() {
		Notification.toast(this, "发布成功");
		if(pDialog!=null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		// Only in edit mode: the id is copied into nearData so ReleaseDataManager can update its
		// matching entry.
		if(activityId!=null && activityId!=0){
			nearData.id = activityId;
			ReleaseDataManager releaseDataManager = ReleaseDataManager.getInstance();
			releaseDataManager.modifyOneData(activityId, nearData);
		}

		// The screen closes after any success, whether the activity was new or edited.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering stops the managers from calling back into a destroyed screen.
		super.onDestroy();
		if(pDialog!=null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		if(manager!=null){
			manager.removeCreateListener(this);
		}
		if(detailManger!=null){
			detailManger.removeActDetailListener(this);
		}
	}
}
