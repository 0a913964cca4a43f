/*
 * Displays one activity's detail page and lets the user chat with its organizer, sign up, open its
 * map location, report it, open the organizer's profile or share it. onCreate builds the views,
 * registers this class with an ActivityDetailManager and a JoinActivityManager, resolves the
 * activity id from the intent and requests the detail. onActDetailSuccess then calls display,
 * which stores detailData, fills the views, sets the sign-up button state and sizes the join list.
 * Click handlers and the share button read detailData, a successful join increments inCount and
 * reports it to ActivitySignupManager, and onDestroy unregisters both listeners.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.utils.ChatActivity;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.JoinActAccountAdapter;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.ActivityDetailData;
import com.torbeto.dianniu.data.ActivityInfos;
import com.torbeto.dianniu.listener.IActivityDetailListener;
import com.torbeto.dianniu.listener.IJoinActivityListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.ActivityDetailManager;
import com.torbeto.dianniu.manager.JoinActivityManager;
import com.torbeto.dianniu.update.ActivitySignupManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.DateUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.ReportType;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 * 
 */
public class ActivityDetail extends BaseActivity implements IActivityDetailListener,
		IJoinActivityListener {

	private ImageView headIV;
	private TextView userNameTV;
	private TextView labelTV;
	private ImageView sexIV;
	private ImageView partnerIV;
	private ImageView addV;
	private LinearLayout headLayout;

	private TextView subjectTV;
	private TextView maxPersionTV;
	private TextView startDateTV;
	private TextView priceTV;
	private TextView addressTV;
	private TextView browseCountTV;
	private TextView inCountTV;
	private TextView passCountTV;
	private TextView contentTV;
	private TextView reportTV;

	private ListView joinListView;
	private Button talkBtn;
	private Button signUpBtn;

	/**
	 * Resolved once in onCreate and reused for the detail request, sign-up and report; 0 when no
	 * usable id was passed.
	 */
	private int activityId;
	private ActivityDetailManager manager;
	/**
	 * Null until the first non-null detail response reaches display; the share button returns
	 * early while it is null.
	 */
	private ActivityDetailData detailData;

	private JoinActAccountAdapter adapter;
	/**
	 * Local copy of the sign-up count, seeded by display and incremented by onJoinActivitySuccess.
	 */
	private int inCount;

	private LinearLayout locationLayout;
	/**
	 * Starts at (0, 0) in initData and is replaced by display; the map screen receives whichever
	 * value is current.
	 */
	private LatLng latLng;
	private JoinActivityManager joinManager;
	private ScrollView srcollView;

	private Button rightBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_detail);
		setTitleName("活动详情");
		// The waiting view stays up until a detail callback: failure swaps in the error text,
		// success dismisses it.
		showDefaultWaittingView();
		// initView must come first, because initData attaches the adapter to joinListView, which
		// initView assigns.
		initView();
		initData();

		manager = new ActivityDetailManager(this);
		manager.addActDetailListener(this);

		joinManager = new JoinActivityManager(this);
		joinManager.addJoinActivityListener(this);

		Intent intent = getIntent();

		// A string id from a scheme link takes precedence over the int extra. A non-numeric id
		// leaves activityId 0. With neither extra, activityId is 0.
		String id = intent.getStringExtra("intent.scheme.id");
		if (id != null) {
			try {
				activityId = Integer.valueOf(id);
			} catch (NumberFormatException e) {
				activityId = 0;
			}
		} else
			activityId = intent.getIntExtra("intent.activityId", 0);

		// Both listeners are registered above before this request, so its result reaches this
		// activity.
		requestData(GlobalContext.getAccountId(), activityId);

	}

	private void initData() {
		// 初始化数据
		latLng = new LatLng(0, 0);
		// The list gets an empty adapter up front, so it has one before the response arrives.
		adapter = new JoinActAccountAdapter(this);
		List<ActivityInfos> infos = new ArrayList<ActivityInfos>();
		adapter.setData(infos);
		joinListView.setAdapter(adapter);

	}

	private void initView() {
		headIV = (ImageView) findViewById(R.id.user_head);
		userNameTV = (TextView) findViewById(R.id.user_name);
		labelTV = (TextView) findViewById(R.id.user_label);
		sexIV = (ImageView) findViewById(R.id.user_sex);
		partnerIV = (ImageView) findViewById(R.id.user_partner);
		addV = (ImageView) findViewById(R.id.add_v_iv);
		headLayout = (LinearLayout) findViewById(R.id.user_head_layout);


		subjectTV = (TextView) findViewById(R.id.act_detail_subject);
		maxPersionTV = (TextView) findViewById(R.id.act_detail_maxPersion);
		startDateTV = (TextView) findViewById(R.id.act_detail_startDate);
		priceTV = (TextView) findViewById(R.id.act_detail_price);
		addressTV = (TextView) findViewById(R.id.act_detail_address);
		browseCountTV = (TextView) findViewById(R.id.act_detail_browseCount);
		inCountTV = (TextView) findViewById(R.id.act_detail_inCount);
		passCountTV = (TextView) findViewById(R.id.act_detail_passCount);
		contentTV = (TextView) findViewById(R.id.act_detail_content);
		reportTV = (TextView) findViewById(R.id.act_detail_report);

		joinListView = (ListView) findViewById(R.id.detail_join_listview);
		talkBtn = (Button) findViewById(R.id.detail_online_talk);
		signUpBtn = (Button) findViewById(R.id.detail_to_sign_up);

		locationLayout = (LinearLayout) findViewById(R.id.act_location_layout);

		srcollView = (ScrollView) findViewById(R.id.detail_scrowllview);
		srcollView.smoothScrollTo(0,0);

		//监听
		reportTV.setOnClickListener(this);
		talkBtn.setOnClickListener(this);
		signUpBtn.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		headLayout.setOnClickListener(this);

		rightBtn = getRightTextButton();
		rightBtn.setText(getResources().getString(R.string.share));

		rightBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Sharing does nothing until detail data has arrived; the text combines the
				// subject, the raw start date and the address, with the logo image taken from the
				// CDN base URL.
				if (detailData == null)
					return;
				String imageUrl = GlobalContext.cdndownUrl+"logo.png";
				String content = "活动主题：" + detailData.info.subject + "\n" +
						"活动时间：" +detailData.info.startDate+ "\n" +
						"活动地点：" +detailData.info.address;
				ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
				shareSDKManager.showShare(ActivityDetail.this, content, 6,imageUrl, detailData.info.id);
			}
		});


	}
	private	void requestData(int accountId, int activityId) {
		manager.reqDetail(accountId, activityId);
	}

	@Override
	public void onActDetailFailure(int errorCode, String errorMsg) {
		// On failure the waiting view is not dismissed; it shows the error message instead.
		showWaittingView(errorMsg);
	}

	@Override
	public void onActDetailSuccess(ActivityDetailData objdata) {
		dismissWaittingView();
		// A null response only dismisses the waiting view and leaves the fields empty.
		if (objdata != null)
			display(objdata);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back_button:
				finish();
				break;

			case R.id.detail_online_talk://在线沟通
				// Chat and sign-up both require GlobalContext.getPerfectData; otherwise
				// ErrorDialogHelper shows its dialog and nothing else happens.
				if(!GlobalContext.getPerfectData()){
					ErrorDialogHelper.getInstance().showPerfectAuth(this);
					break;
				}
				GlobalUserData userData = new GlobalUserData();
				// The chat peer id is the GlobalUserData environment string followed by the
				// organizer's account id; both head pictures are the CDN base URL plus the stored
				// path.
				ChatActivity.navToChat(this, userData.getEnvironemt() +  detailData.info.accountId , TIMConversationType.C2C
						, GlobalContext.cdndownUrl + detailData.info.headPic, detailData.info.realName
						, GlobalContext.cdndownUrl + GlobalContext.getHeadPic());
				break;

			case R.id.detail_to_sign_up://我要报名
				// The owner check comes before the profile check, so an organizer gets this toast
				// even with an incomplete profile.
				if (GlobalContext.getAccountId() == detailData.info.accountId){
					Notification.toast(this, "不能报名自己的活动哦");
					break;
				}
				if(!GlobalContext.getPerfectData()){
					ErrorDialogHelper.getInstance().showPerfectAuth(this);
					break;
				}
				// The outcome arrives through onJoinActivitySuccess or onJoinActivityFailure.
				joinManager.joinActivity(GlobalContext.getAccountId(), activityId);

				break;

			case R.id.act_location_layout: // 地图
				Intent mapIntent = new Intent();
				// Sends the coordinates set by display, or (0, 0) if no detail has loaded yet.
				mapIntent.putExtra("intent.map.latitude", latLng.latitude);
				mapIntent.putExtra("intent.map.longitude", latLng.longitude);
				mapIntent.setClass(ActivityDetail.this, MapLocActivity.class);
				startActivity(mapIntent);
				break;

			case R.id.act_detail_report:
				ActivityUtils.intoReportActivity(this, ReportType.TYPE_ACT, activityId);
				break;

			case R.id.user_head:
			case R.id.user_name:
			case R.id.user_head_layout:
			case R.id.user_label:
				ActivityUtils.intoHeadInfoActivity(detailData.info.accountId
						,ActivityDetail.this);
				break;


		}

	}

	@Override
	public void onJoinActivityFailure(int errorCode, String errorMsg) {
		// On failure only a toast appears; the button keeps its state so the user can retry.
		Notification.toast(this, errorMsg);
	}

	@Override
	public void onJoinActivitySuccess() {
		Notification.toast(this, "报名成功，等待通过");
		// Mirrors the inStatus 1 appearance from display without reloading the detail.
		signUpBtn.setText("等待通过");
		signUpBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
		signUpBtn.setClickable(false);

		// Example: if display showed 4 sign-ups, inCount becomes 5, the label reads "报名：5", and 5
		// is passed to ActivitySignupManager with this activity's id.
		inCount++;
		inCountTV.setText("报名：" + inCount);

		ActivitySignupManager.getInstance().signupChaned(activityId,inCount);
	}

	private void display(ActivityDetailData data) {

		// The coordinates are parsed into latLng here for the map screen.
		double lat = Double.valueOf(data.info.latitude);
		double lon = Double.valueOf(data.info.longitude);
		latLng = new LatLng(lat, lon); // 地图经纬度


		// Kept so that the click handlers and the share button can read the organizer and activity
		// fields.
		this.detailData = data;
		GlideLoadUtils.getInstance().displayHeadImage(this,headIV, data.info.headPic);
		userNameTV.setText(data.info.realName);
		labelTV.setText(data.info.label);
		Utils.showSex(this,data.info.userInfo.sex, sexIV);
		Utils.showPartner(this,data.info.userInfo.partner, partnerIV);
		Utils.showAuth(data.info.userInfo, addV);

		subjectTV.setText(data.info.subject);
		maxPersionTV.setText(data.info.maxPersion + "人");
		startDateTV.setText(DateUtils.formatActivityDate(data.info.startDate));
		priceTV.setText(data.info.price + "元/人");
		addressTV.setText(data.info.address);
		browseCountTV.setText("浏览：" + data.info.browseCount);

		// Seeded from the server value so that later joins count up from it.
		inCount =  data.info.inCount;
		inCountTV.setText("报名：" + data.info.inCount);
		passCountTV.setText("通过：" + data.info.passCount);
		contentTV.setText(data.info.content);

		// Once Utils.IsActivityStart is true, the button shows ended and is not clickable whatever
		// inStatus is, and unlike the other disabled states its background is not changed.
		if (Utils.IsActivityStart(data.info.startDate)) {
			signUpBtn.setText("已结束");
			signUpBtn.setClickable(false);
		}else {
			// inStatus: 0 未报名, 1 待审核, 2 已通过, 3 已拒绝
			if (data.info.inStatus == 0) {
				signUpBtn.setText("我要报名");
				signUpBtn.setClickable(true);
			} else if (1 == data.info.inStatus) {
				signUpBtn.setText("等待通过");
				signUpBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
				signUpBtn.setClickable(false);
			} else if (2 == data.info.inStatus) {
				signUpBtn.setText("已加入");
				signUpBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
				signUpBtn.setClickable(false);
			} else if (3 == data.info.inStatus) {
				signUpBtn.setText(getResources().getString(R.string.already_refused));
				signUpBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
				signUpBtn.setClickable(false);
			}
		}



		// With no joins the empty list goes straight to the adapter; otherwise the list height is
		// set to 50dp per row, e.g. 3 joins give 150dp, so its height matches its rows inside the
		// ScrollView.
		if(data.joins.size() == 0) {
			adapter.setData(data.joins);
		}else {
			int height = data.joins.size() * Utils.dip2px(this, 50);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					height);
			joinListView.setLayoutParams(lp);
			adapter.setData(data.joins);
			joinListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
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
		// Both listeners are removed so the managers stop calling back into a destroyed activity.
		if (manager != null)
			manager.removeActDetailListener(this);
		if (joinManager != null)
			joinManager.removeJoinActivityListener(this);
	}

}
