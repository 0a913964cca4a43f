/*
 * Builds the personal profile tab: a header with avatar, nickname, label, sex, signature, auth
 * status, score, partner badge and follow/fans counts, above rows that open other screens.
 * onCreateView inflates the layout once, sets up the bounce background, registers this fragment
 * with HeadImageManger, ScoreChangeManager and a new HeadInfoManager, then fills the header from
 * values cached in GlobalContext and GlobalUserData. Each time the tab becomes visible, reqData
 * asks HeadInfoManager for fresh profile data; onHeadSuccess writes it back into the global stores
 * and redraws. A broadcast receiver registered in onStart parses JSON sync messages and forwards
 * score and partner changes to the two singleton managers, whose listener callbacks this fragment
 * implements.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.ImmersionFragment;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.HeadInfoData;
import com.torbeto.dianniu.data.SyncInfoData;
import com.torbeto.dianniu.im.FollowListActivity;
import com.torbeto.dianniu.listener.IHeadImageListener;
import com.torbeto.dianniu.listener.IHeadInfoListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.HeadInfoManager;
import com.torbeto.dianniu.ui.EVideoActivity;
import com.torbeto.dianniu.ui.FansListActivity;
import com.torbeto.dianniu.ui.FeedbackListActivity;
import com.torbeto.dianniu.ui.IndustryAuthActivity;
import com.torbeto.dianniu.ui.MyAmActivity;
import com.torbeto.dianniu.ui.MyCollectionActivity;
import com.torbeto.dianniu.ui.MyKnowledgeActivity;
import com.torbeto.dianniu.ui.MyQAnswerActivity;
import com.torbeto.dianniu.ui.MyQRCodeActivity;
import com.torbeto.dianniu.ui.MyScoreActivity;
import com.torbeto.dianniu.ui.MyShopActActivity;
import com.torbeto.dianniu.ui.PartnerActivity;
import com.torbeto.dianniu.ui.PerfectInfoActivity;
import com.torbeto.dianniu.ui.SettingActivity;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.HeadImageManger;
import com.torbeto.dianniu.update.ScoreChangeManager;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.Utils;
import com.torbeto.dianniu.zuni.DampView;

import java.util.ArrayList;

public class FourthFragment extends ImmersionFragment implements IHeadImageListener,ScoreChangeManager.IScoreChangeListener,IHeadInfoListener{

	/**
	 * Sent as the "intent.id" extra when opening EVideoActivity from the video row.
	 */
	private final static int TYPE_MY = 2;
	/**
	 * Passed as the "intent_type" extra to MyAmActivity by intentAmActivity; TYPE_FENGYU is the
	 * other value that method receives.
	 */
	public final static int TYPE_DYNAMIC = 3001;
	public final static int TYPE_FENGYU = 4001;
	private ImageView headIV;
	private TextView nickNameTV,signateTV,partnerScoreTV,fansTV,followTV,labelTV,authStatusTV;
	private ImageButton qrCodeBtn;
	protected View rootView;
	private ImageView addV,partnerIV;
	private DampView damp;
	private ImageView userbgIV,sexIV;
	private HeadImageManger headImageManger;
	private ScoreChangeManager scoreChangeManager;
	private HeadInfoManager headInfoManager;
	private RelativeLayout prefectInfoRl,rl_auth,rl_anonymous,rl_scan,feed_back,rl_myquestion,rl_setting,rl_mycollection;
	private RelativeLayout rl_partner,rl_knowledge,rl_fengyu,rl_video,rl_act;
	private LinearLayout ll_follow,ll_fans,ll_score;
	private Dialog dialog;
	private Button editBtn;
	private ScoreUpdateReceiver scoreUpdateReceiver;
	/**
	 * Only broadcasts with this action are handled; the JSON sync text travels in the extra named
	 * by INTENT_DATA.
	 */
	public static final String ACTION_SCORE_UPDATE = "com.torbeto.dianniu.action.score.update";
	public static final String INTENT_DATA = "intent.socre.update.json";

	/**
	 * Creates a bare instance with no arguments bundle; all data comes from the global stores and
	 * the network.
	 */
	public static FourthFragment instance() {
		return new FourthFragment();
	}

	@Override
	public View onCreateView(@NonNull  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls return the same inflated tree instead of inflating again, but every step
		// below still runs on each call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_fourth_fragment, container, false);
		}

		initDampView(rootView);

		initManager();

		// Must run before addHeadView, which attaches the click listener to qrCodeBtn and would
		// hit a null reference otherwise.
		initFragmentView(rootView);

		addHeadView(rootView);

		return rootView;
	}

	private void initManager() {
		headImageManger = HeadImageManger.getInstance();
		headImageManger.addListener(this);
		scoreChangeManager = ScoreChangeManager.getInstance();
		scoreChangeManager.addScoreChangeListener(this);
		headInfoManager = new HeadInfoManager(getContext());
		headInfoManager.addHeadListener(this);
	}

	@Override
	public void onDestroy() {
		// Detaches from the singleton managers so they stop calling back into a destroyed
		// fragment, and unregisters the receiver that onStart registered once for this instance.
		if(dialog!=null && dialog.isShowing()){dialog.dismiss();}
		if(headImageManger!=null){headImageManger.removeListener(this);}
		if(scoreChangeManager!=null)scoreChangeManager.removeScoreChangeListener(this);
		if(scoreUpdateReceiver!=null){getContext().unregisterReceiver(scoreUpdateReceiver);}
		super.onDestroy();
	}

	private void initFragmentView(View view) {
		qrCodeBtn = (ImageButton) view.findViewById(R.id.qrcode_Imagebutton);
	}

	/**
	 * One click handler shared by every clickable header view, routing by view id. The QR code,
	 * industry auth and scan rows first check GlobalContext.getPerfectData and show the
	 * fill-in-profile prompt instead of navigating when it is false.
	 */
	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
				int viewID = v.getId();
			switch (viewID) {
				case R.id.rl_feedback:
					Intent feedIntent = new Intent();
					feedIntent.setClass(getActivity(), FeedbackListActivity.class);
					startActivity(feedIntent);
					break;
				case R.id.follow_ll:
						Intent followIntent = new Intent();
					// The follow list gets its title string and the current account id.
					followIntent.putExtra("intent.knowledge.title", getResources().getString(R.string.follow));
					followIntent.putExtra("intent.id",GlobalContext.getAccountId());
					followIntent.setClass(getActivity(), FollowListActivity.class);
					startActivity(followIntent);
					break;
				case R.id.fans_ll:
					Intent fansIntent = new Intent();
					fansIntent.putExtra("intent.id",GlobalContext.getAccountId());
					fansIntent.setClass(getActivity(), FansListActivity.class);
					startActivity(fansIntent);
					break;
				case R.id.score_ll:
					intent(MyScoreActivity.class);
					break;
				case R.id.headIcon:
					// Opens the image browser at index 0 with a single URL made of the CDN prefix
					// plus the stored head picture path.
					ArrayList<String> urls = new ArrayList<>();
					String url = GlobalContext.cdndownUrl + GlobalContext.getHeadPic();
					urls.add(url);
					Utils.imageBrower(getContext(), 0, urls);
					break;
				case R.id.qrcode_Imagebutton://点击二维码
					if (!GlobalContext.getPerfectData()) {
						ErrorDialogHelper.getInstance().showPerfectAuth(getContext());
					} else {
						intent(MyQRCodeActivity.class);
					}
					break;
				case R.id.edit_prefect_btn:
					intent(PerfectInfoActivity.class);
					break;
				case R.id.rl_prefect_info:
					intent(PerfectInfoActivity.class);
					break;
				case R.id.rl_partner:
					intent(PartnerActivity.class);
					break;
				case R.id.rl_Auth:
					if (!GlobalContext.getPerfectData()) {
						ErrorDialogHelper.getInstance().showPerfectAuth(getContext());
					} else {
						intent(IndustryAuthActivity.class);
					}
					break;
				case R.id.rl_anonymous:
					intentAmActivity(TYPE_DYNAMIC);
					break;
				case R.id.rl_myquestion:
					intent(MyQAnswerActivity.class);
					break;
				case R.id.rl_knowledge:
					intent(MyKnowledgeActivity.class);
					break;
				case R.id.rl_fengyu:
					intentAmActivity(TYPE_FENGYU);
					break;
				case R.id.rl_video:
					// Unlike the intent helper, this row needs an extra, so it builds its own
					// Intent carrying TYPE_MY.
					Intent i = new Intent(getContext(), EVideoActivity.class);
					i.putExtra("intent.id",TYPE_MY);
					startActivity(i);
					break;
				case R.id.rl_act:
					intent(MyShopActActivity.class);
					break;
				case R.id.rl_collection:
					intent(MyCollectionActivity.class);
					break;
				case R.id.rl_scan:
					if (!GlobalContext.getPerfectData()) {
						ErrorDialogHelper.getInstance().showPerfectAuth(getContext());
					} else {
						// Scanning goes through PermissionUtils, which takes the host activity
						// rather than this fragment.
						PermissionUtils.getInstance().intentToScan(FourthFragment.this.getActivity());
					}
					break;
				case R.id.rl_sets:
					intent(SettingActivity.class);
					break;
				default:
					;
			}
		}
	};


	/**
	 * Passes the current account id as both arguments; the reply arrives asynchronously in
	 * onHeadSuccess or onHeadFailure.
	 */
	private void reqData() {
		headInfoManager.headinfo(GlobalContext.getAccountId(),GlobalContext.getAccountId());
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Fills the header from cached global values so it shows content before the network reply
	 * arrives. Follow and fans counts are not set here; only display fills them.
	 */
	private void addHeadView(View headView) {

		headIV = (ImageView) headView.findViewById(R.id.headIcon);
		editBtn = (Button) headView.findViewById(R.id.edit_prefect_btn);
		rl_auth = (RelativeLayout) headView.findViewById(R.id.rl_Auth);
		prefectInfoRl = (RelativeLayout) headView.findViewById(R.id.rl_prefect_info);
		rl_myquestion = (RelativeLayout) headView.findViewById(R.id.rl_myquestion);
		rl_anonymous = (RelativeLayout) headView.findViewById(R.id.rl_anonymous);
		rl_setting = (RelativeLayout) headView.findViewById(R.id.rl_sets);
		rl_mycollection = (RelativeLayout) headView.findViewById(R.id.rl_collection);
		rl_scan = (RelativeLayout) headView.findViewById(R.id.rl_scan);
		feed_back = (RelativeLayout) headView.findViewById(R.id.rl_feedback);
		rl_partner = (RelativeLayout) headView.findViewById(R.id.rl_partner);
		rl_knowledge = (RelativeLayout) headView.findViewById(R.id.rl_knowledge);
		rl_fengyu = (RelativeLayout) headView.findViewById(R.id.rl_fengyu);
		rl_act = (RelativeLayout) headView.findViewById(R.id.rl_video);
		rl_video = (RelativeLayout) headView.findViewById(R.id.rl_act);

		fansTV = (TextView) headView.findViewById(R.id.my_fans_count);
		followTV = (TextView) headView.findViewById(R.id.my_follow_count);
		authStatusTV = (TextView) headView.findViewById(R.id.auth_user_status);
		partnerScoreTV = (TextView) headView.findViewById(R.id.my_score_count);
		nickNameTV = (TextView) headView.findViewById(R.id.dn_name);
		labelTV = (TextView) headView.findViewById(R.id.label_id);
		sexIV = (ImageView) headView.findViewById(R.id.user_sex);
		partnerIV = (ImageView) headView.findViewById(R.id.user_partner);
		addV = (ImageView) headView.findViewById(R.id.add_v_iv);
		signateTV = (TextView) headView.findViewById(R.id.dn_signature);
		ll_follow = (LinearLayout) headView.findViewById(R.id.follow_ll);
		ll_fans = (LinearLayout) headView.findViewById(R.id.fans_ll);
		ll_score = (LinearLayout) headView.findViewById(R.id.score_ll);

		GlideLoadUtils.getInstance().displayHeadImage(getContext(), headIV, GlobalContext.getHeadPic());
		// A null nickname or label shows as an empty string.
		nickNameTV.setText(GlobalContext.getNiceName() == null ? "" : GlobalContext.getNiceName());
		labelTV.setText(GlobalContext.getLabel() == null ? "" : GlobalContext.getLabel());
		Utils.showSex(headView.getContext(), GlobalContext.getSex(), sexIV);
		// The industry-auth flag picks both the V badge visibility and the status text with its
		// color.
		if (GlobalContext.getIndustryAuthority()) {
			addV.setVisibility(View.VISIBLE);
			authStatusTV.setText(getResources().getString(R.string.already_auth));
			authStatusTV.setTextColor(getResources().getColor(R.color.edit_hint_color));
		} else {
			addV.setVisibility(View.GONE);
			authStatusTV.setText(getResources().getString(R.string.no_auth));
			authStatusTV.setTextColor(getResources().getColor(R.color.already_auth_color));
		}
		// The signature is shown with the "简介：" prefix; a null signature shows "简介：暂无".
		signateTV.setText(GlobalContext.getSignate() == null ? "简介：暂无" : "简介：" + GlobalContext.getSignate());

		if (GlobalContext.getPerfectData()) {
			prefectInfoRl.setVisibility(View.GONE);
		} else {
			prefectInfoRl.setVisibility(View.VISIBLE);
		}
		GlobalUserData userData = new GlobalUserData();
		partnerScoreTV.setText("" + userData.getScore());

		// Only partner value 1 shows the badge here; any other value hides it. partnerNotify
		// additionally distinguishes value 2.
		if (userData.getPartner() == 1) {
			partnerIV.setVisibility(View.VISIBLE);
		} else {
			partnerIV.setVisibility(View.GONE);
		}
		headIV.setOnClickListener(noDoubleClickListener);
		editBtn.setOnClickListener(noDoubleClickListener);
		rl_auth.setOnClickListener(noDoubleClickListener);
		prefectInfoRl.setOnClickListener(noDoubleClickListener);
		rl_myquestion.setOnClickListener(noDoubleClickListener);
		rl_anonymous.setOnClickListener(noDoubleClickListener);
		rl_setting.setOnClickListener(noDoubleClickListener);
		rl_mycollection.setOnClickListener(noDoubleClickListener);
		rl_scan.setOnClickListener(noDoubleClickListener);
		feed_back.setOnClickListener(noDoubleClickListener);
		rl_partner.setOnClickListener(noDoubleClickListener);
		qrCodeBtn.setOnClickListener(noDoubleClickListener);
		rl_knowledge.setOnClickListener(noDoubleClickListener);
		rl_fengyu.setOnClickListener(noDoubleClickListener);
		rl_video.setOnClickListener(noDoubleClickListener);
		rl_act.setOnClickListener(noDoubleClickListener);
		ll_follow.setOnClickListener(noDoubleClickListener);
		ll_fans.setOnClickListener(noDoubleClickListener);
		ll_score.setOnClickListener(noDoubleClickListener);
	}

	/**
	 * Starts the given activity with an explicit intent and no extras.
	 */
	private void intent(Class cls) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		startActivity(intent);
	}

	/**
	 * The argument becomes the "intent_type" extra, so one activity serves both TYPE_DYNAMIC and
	 * TYPE_FENGYU.
	 */
	private void intentAmActivity(int typeFengyu) {
		Intent intent = new Intent();
		intent.putExtra("intent_type", typeFengyu);
		intent.setClass(getActivity(), MyAmActivity.class);
		startActivity(intent);
	}

	@Override
	public void imageChange(String headCachePath) {
		if(this!=null){
			GlideLoadUtils.getInstance().loadFileImage(getContext(), headCachePath, headIV,40,40);
		}
	}

	@Override
	public void dataChanged(String nickName, String headPic, String sex, String signate, String label) {
		prefectInfoRl.setVisibility(View.GONE);
		GlobalContext.setLabel(label);
		labelTV.setText(label);
		Integer sexFlag = null;
		if (sex.equals("男")) {
			sexFlag = 1;
		} else if (sex.equals("女")) {
			sexFlag = 0;
		}
		;
		Utils.showSex(getContext(), sexFlag, sexIV);
		signateTV.setText("简介：" + signate);
		nickNameTV.setText(nickName);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so MobclickAgent measures the time this page is shown
		// under the name "FourthFragment".
		MobclickAgent.onPageStart("FourthFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FourthFragment");
	}

	/*****************************************************************
	 * 初始化zoomScrollView
	 *******************************************************************/
	private void initDampView(View view) {
		// The DampView is given the header background image view it works with; the background
		// drawable is set before the hand-over.
		damp = (DampView) view.findViewById(R.id.head_zoom_scrollView);

		userbgIV = (ImageView) view.findViewById(R.id.head_bg_iv);
		userbgIV.setImageDrawable(getResources().getDrawable(R.drawable.my_info_bg));

		damp.setImageView(userbgIV);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The null check keeps repeated onStart calls from registering a second receiver; the same
		// instance stays registered until onDestroy.
		if(scoreUpdateReceiver == null){ //积分更新广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_SCORE_UPDATE);
			scoreUpdateReceiver = new ScoreUpdateReceiver();
			getContext().registerReceiver(scoreUpdateReceiver, filter);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void updateScore() {
		try {

			GlobalUserData userData = new GlobalUserData();
			partnerScoreTV.setText("" + userData.getScore());
			if (userData.getPartner() == 1) {
				partnerIV.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeadFailure(int errorCode,String errorMsg) {

	}

	@Override
	public void onHeadSuccess(HeadInfoData objdata) {
		display(objdata);
	}
	/**
	 * Writes the reply into GlobalUserData and GlobalContext first, then redraws the header from
	 * those stores, so other screens reading the globals see the same values. Follow and fans
	 * counts come straight from the reply.
	 */
	private void display(HeadInfoData data) {
		GlobalUserData userData = new GlobalUserData();
		userData.setScore(data.getScore());
		userData.setPartner(data.getPartner());

		GlobalContext.setHeadPic(data.getHeadPic());
		GlobalContext.setNiceName(data.getRealName());
		GlobalContext.setLabel(data.getLabel());
		GlobalContext.setSex(data.getSex());
		GlobalContext.setIndustryAuthority(data.getIsIndustryAuthority());
		GlobalContext.setSignate(data.getDescribe());
		GlobalContext.setPerfectData(data.getIsPerfectData());

		GlideLoadUtils.getInstance().displayHeadImage(getContext(), headIV, GlobalContext.getHeadPic());
		nickNameTV.setText(GlobalContext.getNiceName() == null ? "" : GlobalContext.getNiceName());
		labelTV.setText(GlobalContext.getLabel() == null ? "" : GlobalContext.getLabel());
		Utils.showSex(getContext(), GlobalContext.getSex(), sexIV);
		followTV.setText(""+data.getFollowCount());
		fansTV.setText(""+data.getFansCount());
		partnerScoreTV.setText(""+data.getScore());
		signateTV.setText(GlobalContext.getSignate() == null ? "简介：暂无" : "简介：" + GlobalContext.getSignate());
		if (GlobalContext.getIndustryAuthority()) {
			addV.setVisibility(View.VISIBLE);
			authStatusTV.setText(getResources().getString(R.string.already_auth));
			authStatusTV.setTextColor(getResources().getColor(R.color.edit_hint_color));
		} else {
			addV.setVisibility(View.GONE);
			authStatusTV.setText(getResources().getString(R.string.no_auth));
			authStatusTV.setTextColor(getResources().getColor(R.color.already_auth_color));
		}
		//是否填写用户资料
		if (GlobalContext.getPerfectData()) {
			prefectInfoRl.setVisibility(View.GONE);
		} else {
			prefectInfoRl.setVisibility(View.VISIBLE);
		}
		//显示合伙人icon
		headImageManger.partnerNotify(data.getPartner());
	}

	@Override
	public void initImmersionBar() {
		ImmersionBar.with(this)
				.keyboardEnable(false)
				.navigationBarColor(R.color.white)
				.init();
	}

	@Override
	public boolean immersionBarEnabled() {
		return true;
	}

	@Override
	public void onLazyBeforeView() {
		super.onLazyBeforeView();

	}

	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
	}

	// 每次页面可见时刷新个人信息
	@Override
	public void onVisible() {
		super.onVisible();
		reqData();
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
	}

	//处理积分更新广播携带的同步消息
	private void processContent(String content) {
		SyncInfoData syncData = JsonUtil.toObject(content, SyncInfoData.class);
		if (syncData != null && syncData.action != null) {
			GlobalUserData userData = new GlobalUserData();
			if (syncData.action.equals("updateIndustryAuth")) {
				if (syncData.args.getAsJsonObject().get("syncIndustryAuth")!=null) {
				}
				if (syncData.args.getAsJsonObject().get("syncScore")!=null) {
					ScoreChangeManager scoreChangeManager = ScoreChangeManager.getInstance();
					scoreChangeManager.updateScore();
				}
			} else if (syncData.action.equals("updateScore")) {
				if (syncData.args.getAsJsonObject().get("syncScore")!=null) {
					ScoreChangeManager scoreChangeManager = ScoreChangeManager.getInstance();
					scoreChangeManager.updateScore();
				}
			}else if(syncData.action.equals("updatePartnerTarget")){
				if(syncData.args.getAsJsonObject().get("partner")!=null) {
					int partner = syncData.args.getAsJsonObject().get("partner").getAsInt();
					userData.setPartner(partner);
					headImageManger.partnerNotify(partner);
				}
			}

		}
	}

	@Override
	public void partnerNotify(int partner) {
		if (1 == partner) {
			partnerIV.setImageResource(R.drawable.partner_icon);
			partnerIV.setVisibility(View.VISIBLE);
		} else if(partner==0){
			partnerIV.setVisibility(View.GONE);
		} else if(2==partner){
			partnerIV.setImageResource(R.drawable.partner_two_icon);
			partnerIV.setVisibility(View.VISIBLE);
		}
	}

	//接收积分更新广播
	private class ScoreUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the JSON text stored under INTENT_DATA and hands it to processContent. A
			// receiver registered with a context runs on the main thread by default, so the views
			// can be touched in the callbacks this triggers.
			if(ACTION_SCORE_UPDATE.equals(intent.getAction())) {
				String content = intent.getStringExtra(INTENT_DATA);
				processContent(content);
			}
		}
	}

}
