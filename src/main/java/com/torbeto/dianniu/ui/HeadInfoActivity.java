/*
 * Shows another user's profile page and lets the viewer follow, befriend, chat with, share,
 * shield, block, report or unfriend that user. onCreate reads the target account id from the
 * launch intent, registers this activity as the listener on each manager, then asks
 * HeadInfoManager for the profile. The reply arrives in onHeadSuccess, which fills the header and
 * stores the HeadInfoData that every later click handler reads. The other managers report back
 * through their success and failure callbacks, and onDestroy unregisters each listener. Three tabs
 * below the header hold fragments built for the same account id.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.lhh.apst.library.CustomPagerSlidingTabStrip2;
import com.lhh.apst.library.ViewHolder;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.utils.ChatActivity;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.HeadInfoData;
import com.torbeto.dianniu.im.FollowListActivity;
import com.torbeto.dianniu.listener.IAddFriendListener;
import com.torbeto.dianniu.listener.IBlackAccountListener;
import com.torbeto.dianniu.listener.IFollowListener;
import com.torbeto.dianniu.listener.IFriendDelListener;
import com.torbeto.dianniu.listener.IHeadInfoListener;
import com.torbeto.dianniu.listener.IShildAccountListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.AddFriendManger;
import com.torbeto.dianniu.manager.BlackAccountManager;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.manager.FriendDelManager;
import com.torbeto.dianniu.manager.HeadInfoManager;
import com.torbeto.dianniu.manager.ModifyRemarkHelper;
import com.torbeto.dianniu.manager.ShildAccountManager;
import com.torbeto.dianniu.tabstrip.fragments.APSTSViewPager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.FriendListHelper;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.BlurBitmapUtil;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.ReportType;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;

/**
 * Implements one listener interface per manager so that a single instance receives every server
 * reply for the profile it shows.
 */
public class HeadInfoActivity extends FragmentActivity implements View.OnClickListener,IHeadInfoListener,
	IAddFriendListener,IFollowListener,IBlackAccountListener,IShildAccountListener,
	ModifyRemarkHelper.IRemarkChanged,IFriendDelListener,ViewPager.OnPageChangeListener {
	/**
	 * Page indices for the tab pager; VIEW_SIZE is the page count and must match the number of
	 * cases in FragmentAdapter.
	 */
	private static final int VIEW_FIRST = 0;
	private static final int VIEW_SECOND = 1;
	private static final int VIEW_THREE = 2;
	private static final int VIEW_SIZE = 3;
	private ImageButton backBtn;
	private ImageButton rightBtn;
	private ImageView headPic;
	private TextView nameTV,signatureTV,tv_follow,tv_fans;
	private ImageView sexIV,partnerIV,addV;
	private TextView labelTV;
	private Button followBtn,addButton;
	private LinearLayout waittingLayout,ll_follow,ll_fans;
	private ProgressBar waittingProBar;
	private TextView waittingTV;
	private AddFriendManger addFriendManager;
	/**
	 * Starts as an empty object so click handlers can read it before onHeadSuccess replaces it
	 * with the server's data.
	 */
	private HeadInfoData resultData = new HeadInfoData();
	/**
	 * The friend's remark as last loaded or saved; the remark editor opens with it.
	 */
	private String friendRemarkName;
	private FollowManager followManager;
	private int friendId;
	private Dialog dialog;
	private BlackAccountManager blackManager;
	private ShildAccountManager shildManager;
	/**
	 * 0 or 1; it starts at 0, is flipped only by onShildAccountSuccess, and picks the shield
	 * button's label in showDialog.
	 */
	private int ShildStatus = 0;
	/**
	 * The relative head picture path; the image viewer and share both prefix it with
	 * GlobalContext.cdndownUrl.
	 */
	private String headUrl;
	private FriendDelManager friendDelManager;
	private Dialog deleteDialog;
	private HeadInfoManager manager;
	
	private LinearLayout statusBarLayout;//状态栏
    private View statusBarView;
    public APSTSViewPager mVP;
    public CustomPagerSlidingTabStrip2 mAPSTS;
    private SendQaFragment sendQaFragment;
    private HeadActFragment headActFragment;
    private HeadKnowFragment headKnowFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before any content is added, so this comes ahead of
	    // setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initImmersionBar();//初始化沉浸式状态栏
		this.setContentView(R.layout.activity_head_info2);
        // The views are looked up only after setContentView has inflated the layout, otherwise
        // findViewById would return null.
        initWattingView();
        // Managers and their listeners must exist before requestData, which calls
        // manager.headinfo.
        initManager();
        backBtn = (ImageButton) findViewById(R.id.head_info_back);
        backBtn.setOnClickListener(this);
        initSandian();
        initBaseView();
        // friendId is settled here, before initAPST, because the tab fragments are built with it.
        Intent intent = getIntent();
        // A scheme launch passes the id as a string, and a non-numeric one leaves friendId 0;
        // otherwise the int extra is used, with 0 when it is absent.
        String id=intent.getStringExtra("intent.scheme.id");
        if (id!=null){
            try {
                friendId=Integer.valueOf(id);
            } catch (NumberFormatException e) {
                friendId = 0;
            }
        }else {
            friendId = intent.getIntExtra("com.intent.friendId", 0);
        }
        // The profile reply is asynchronous; until it arrives the more button stays invisible and
        // resultData holds defaults.
        requestData(GlobalContext.getAccountId(), friendId);
        initAPST();
	}
	
	private void initImmersionBar(){
	    ImmersionBar.with(this)

                .fitsSystemWindows(true)
                .statusBarColor(R.color.scan_title_color)
                .navigationBarColor(R.color.white)
                .init();
    }

    private void initManager() {
		friendDelManager = new FriendDelManager(this);
		friendDelManager.addFriendDelListener(this);
		manager = new HeadInfoManager(this);
        manager.addHeadListener(this);
        
        addFriendManager = new AddFriendManger(this);
        addFriendManager.addFriendListener(this);
        
        followManager = new FollowManager(this);
        followManager.addFollowListener(this);
        
        blackManager = new BlackAccountManager(this);
        blackManager.addBlackAccountListener(this);
        
        shildManager = new ShildAccountManager(this);
        shildManager.addShildAccountListener(this);
        
        ModifyRemarkHelper.getInstance().addListener(this);
    }

	@SuppressWarnings("deprecation")
	private void initAPST(){
		mAPSTS = (CustomPagerSlidingTabStrip2)findViewById(R.id.head_info_tab);
		mVP = (APSTSViewPager) findViewById(R.id.head_info_apsts);
		// With three pages and a limit of three, all pages stay alive once created instead of
		// being rebuilt on swipe.
		mVP.setOffscreenPageLimit(VIEW_SIZE);
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		mVP.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mAPSTS.setIndicatorHeight(4);//下划线的高度
		// The strip takes over page-change dispatch from the pager, so the activity's page
		// callbacks are registered on the strip.
		mAPSTS.setViewPager(mVP);
		mAPSTS.setOnPageChangeListener(this);
	}


	/**
	 * Sizes the placeholder view to the system status bar height that getStatusHeight reports.
	 */
	private void setStatusBarView(){
		statusBarView = findViewById(R.id.status_bar_view);
		int height = getStatusHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
		statusBarView.setLayoutParams(lp);
	}

	/**
	 * Also paints the status bar layout with a blurred copy of the user_bg drawable as a side
	 * effect.
	 */
	private int getStatusHeight(){
		statusBarLayout = (LinearLayout)findViewById(R.id.head_info_statusbar_layout);
		Bitmap initBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_bg);
		Bitmap blurBitmap = BlurBitmapUtil.blurBitmap(this,initBitmap,20);
		statusBarLayout.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
		// Stays -1 when the platform has no status_bar_height dimension resource.
		int statusBarHeight = -1;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0){
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	private void initWattingView() {
		waittingLayout = (LinearLayout) findViewById(R.id.waitting_layout);
		waittingProBar = (ProgressBar) findViewById(R.id.waitting_progress);
		waittingTV = (TextView) findViewById(R.id.waitting_text_desc);
	}
	
	private void initSandian() {
		rightBtn = (ImageButton) findViewById(R.id.head_info_sandian);
		rightBtn.setVisibility(View.INVISIBLE);
		rightBtn.setImageResource(R.drawable.sandian);
		rightBtn.setOnClickListener(this);
	}
	
	private void initBaseView() {
		headPic = (ImageView) findViewById(R.id.head_info_image);
		nameTV = (TextView) findViewById(R.id.head_info_name);
		sexIV = (ImageView) findViewById(R.id.head_info_sex);
		partnerIV = (ImageView) findViewById(R.id.head_info_partner);
		addV = (ImageView)findViewById(R.id.head_add_v_iv);
		labelTV = (TextView)findViewById(R.id.head_info_label);
		signatureTV = (TextView) findViewById(R.id.head_info_signature);
		followBtn = (Button) findViewById(R.id.head_info_follow);
		addButton = (Button) findViewById(R.id.head_info_addFriend);
		tv_follow = (TextView)findViewById(R.id.head_follow);
		tv_fans = (TextView)findViewById(R.id.head_fans);
		ll_follow = (LinearLayout)findViewById(R.id.head_layout_follow);
		ll_fans = (LinearLayout)findViewById(R.id.head_layout_fans);
		
		headPic.setOnClickListener(this);
		addButton.setOnClickListener(this);
		ll_follow.setOnClickListener(this);
		ll_fans.setOnClickListener(this);
		followBtn.setOnClickListener(this);
    }
	
	private void requestData(int accountId, int friendAccountId) {
		manager.headinfo(accountId, friendAccountId);
	}
	
	private void requestAddFriend(int accountId, int friendAccountId) {
		addFriendManager.addFriend(accountId, friendAccountId);
    }
	
	/**
	 * Only followAccountId reaches FollowManager; the accountId argument is not passed on.
	 */
	private void requestFollow(int accountId, int followAccountId) {
		followManager.follow(followAccountId);
    }
	
	/**
	 * Every manager keeps this activity as a listener, and ModifyRemarkHelper is a shared
	 * instance, so each must be released here or replies would reach a finished activity; open
	 * dialogs are dismissed so their windows do not outlive it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ModifyRemarkHelper.getInstance().removeListener(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		if (manager != null) {
			manager.removeHeadListener(this);
		}
		if (addFriendManager != null) {
			addFriendManager.removeAddFriendListener(this);
		}
		if (followManager != null) {
			followManager.removeFollowListener(this);
		}
		if (shildManager != null) {
			shildManager.removeShildAccountListener(this);
		}
		if (blackManager != null) {
			blackManager.removeBlackAccountListener(this);
		}
		if (friendDelManager != null) {
			friendDelManager.removeFriendDelListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_info_back:
			finish();
			break;
		case R.id.head_info_sandian:
			showDialog();
			break;
		case R.id.head_info_image:
			ArrayList<String> urls2=new ArrayList<>();
			// Opens the image viewer at index 0 with a one-item list holding the full head picture
			// URL.
			urls2.add(GlobalContext.cdndownUrl+headUrl);
			Utils.imageBrower(this,0, urls2);
			break;
		case R.id.head_layout_follow:
            Intent intent = new Intent();
            intent.putExtra("intent.knowledge.title",getResources().getString(R.string.follow));
            intent.putExtra("intent.id", friendId);
            intent.setClass(HeadInfoActivity.this, FollowListActivity.class);
            startActivity(intent);
			break;
		case R.id.head_layout_fans:
            Intent fansIntent = new Intent();
            fansIntent.putExtra("intent.id", friendId);
            fansIntent.setClass(HeadInfoActivity.this, FansListActivity.class);
            startActivity(fansIntent);
			break;
		case R.id.head_info_follow:
			// The profile-completion check runs before the self-check, so an incomplete account
			// sees the completion prompt even on its own page.
			if (!GlobalContext.getPerfectData()){
                ErrorDialogHelper.getInstance().showPerfectAuth(this);
                return;
            }
			if (friendId == GlobalContext.getAccountId()) {
				Notification.toast(this, "不能关注自己");
				return;
			}
			// Optimistic update: the fan count, label and isFollow flip before the request is
			// sent, e.g. fans "10" with isFollow 1 becomes "9" with isFollow 0; onFollowFailure
			// reverses it.
			if (1 == resultData.getIsFollow()) {
				int counts = Integer.valueOf(tv_fans.getText().toString().trim()) - 1;
				tv_fans.setText(String.valueOf(counts));
				followBtn.setText("关注");
				resultData.setIsFollow(0);
			} else {
	             int counts = Integer.valueOf(tv_fans.getText().toString().trim()) + 1;
	             tv_fans.setText(String.valueOf(counts));
	             followBtn.setText("取消关注");
	             resultData.setIsFollow(1);
			}
			// resultData.getId() is the id from the server reply, which may differ from friendId
			// while the reply is pending.
			requestFollow(GlobalContext.getAccountId(), resultData.getId());
			// Sent after the flip, so other screens receive the new follow state with type 2.
			QaDataChangeManager.getInstance().updateFollow(2,resultData.getId(),resultData.getIsFollow());
			break;
		case R.id.head_info_addFriend:
			if (friendId == GlobalContext.getAccountId()) {
				Notification.toast(this, "不能加自己为好友");
				return;
			}
			// isFriend 1 goes straight to a one-to-one chat; otherwise only isFriend 0 is handled,
			// and any other value does nothing.
			if (1 == resultData.getIsFriend()) {
				GlobalUserData userData = new GlobalUserData();
				// The chat peer id is the environment prefix followed by the numeric id, e.g.
				// prefix plus "42" for account 42.
				ChatActivity.navToChat(HeadInfoActivity.this, userData.getEnvironemt() + String.valueOf(resultData.getId()),
						TIMConversationType.C2C, GlobalContext.cdndownUrl + resultData.getHeadPic(), resultData.getRealName(),GlobalContext.cdndownUrl + GlobalContext.getHeadPic());
			} else {
				if (resultData.getIsFriend()==0){
					//用户未添加对方
					if (resultData.getFriendStatus() ==2){
						GlobalUserData userData = new GlobalUserData();
						ChatActivity.navToChat(HeadInfoActivity.this, userData.getEnvironemt() + String.valueOf(resultData.getId()),
								TIMConversationType.C2C, GlobalContext.cdndownUrl + resultData.getHeadPic(), resultData.getRealName(),GlobalContext.cdndownUrl + GlobalContext.getHeadPic());
					}else if (resultData.getFriendStatus() ==0 || resultData.getFriendStatus() ==3 || resultData.getFriendStatus() ==4){
						//可以申请好友
						if (1== resultData.getBeFriend()){
							//对方不允许添加好友
							Notification.toast(this,"该用户不允许加好友");
						} else {
						    // The profile-completion check applies only when a request is about to
						    // be sent, not to the refusal or chat branches.
						    if (!GlobalContext.getPerfectData()){
                                ErrorDialogHelper.getInstance().showPerfectAuth(this);
                                return;
                            }
							requestAddFriend(GlobalContext.getAccountId(), resultData.getId());
						}
					}else if (1 == resultData.getFriendStatus()){
						//自己已发送申请，待处理
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A new bottom sheet is built on every press and stored in dialog, so onDestroy only dismisses
	 * the most recent one.
	 */
	@SuppressWarnings("deprecation")
	private void showDialog() {
		dialog = new Dialog(this, R.style.custom_Dialog);
		// The window styling is wrapped so a failure there still lets the sheet show, just
		// unstyled.
		try {
			Window win = dialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			win.setWindowAnimations(R.style.buttom_animation);
		}catch (Exception e) {
			e.printStackTrace();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
		Button btn_share = (Button)view.findViewById(R.id.bottom_share);
		Button btn_shield = (Button)view.findViewById(R.id.bottom_pb);
		Button btn_black = (Button)view.findViewById(R.id.bottom_lh);
		Button btn_report = (Button)view.findViewById(R.id.bottom_jb);
		Button btn_cancel = (Button)view.findViewById(R.id.bottom_cancel);
		Button modifyBtn = (Button)view.findViewById(R.id.modify_beizu);
		Button deleteBtn = (Button)view.findViewById(R.id.delete_account);
		// Editing the remark and deleting are offered only to confirmed friends.
		if (1 != resultData.getIsFriend()){
			modifyBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
		}
		btn_black.setText("拉黑");
		// The label reflects only shield toggles made on this page, since ShildStatus is not read
		// from the profile reply.
		if (1 == ShildStatus) {
			btn_shield.setText("已屏蔽");
		} else {
			btn_shield.setText("屏蔽");
		}
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDelete();
			}
		});
		
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				// The share text is built from the loaded name and label, so sharing before the
				// profile loads uses resultData's defaults.
				String content = "昵称：" + resultData.getRealName() + "\n标签：" + resultData.getLabel();
				ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
				shareSDKManager.showShare(HeadInfoActivity.this, content, 2,GlobalContext.cdndownUrl+headUrl,friendId);
			}
		});
		
		modifyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent modifyIntent = new Intent();
				modifyIntent.putExtra("bundle_accountId", friendId);
				// Prefers the stored remark and falls back to the real name when it is null or
				// empty, so the editor never opens blank for a named user.
				String remarkName = friendRemarkName;
				if ( TextUtils.isEmpty(remarkName)) {
					remarkName = resultData.getRealName();
				}
				modifyIntent.putExtra("bundle_realName", remarkName);
				modifyIntent.setClass(HeadInfoActivity.this, ModifyRemarkActivity.class);
				startActivity(modifyIntent);
			}
		});
		
		btn_shield.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The manager is called the same way whether shielding or unshielding;
				// onShildAccountSuccess decides which message to show by flipping ShildStatus.
				shildManager.shildAccount(GlobalContext.getAccountId(), friendId);
			}

		});
		
		btn_black.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				blackManager.blackAccount(GlobalContext.getAccountId(), friendId);
			}
		});
		
		btn_report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The check is done after dismissing the sheet, so the sheet closes either way.
				if (friendId == GlobalContext.getAccountId()) {
					Notification.toast(HeadInfoActivity.this, "自己不能举报自己");
				} else {
					ActivityUtils.intoReportActivity(HeadInfoActivity.this, ReportType.TYPE_USER,friendId);
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	@SuppressWarnings("deprecation")
	private void showDelete() {
		deleteDialog = new Dialog(this, R.style.custom_Dialog);
		Window win = deleteDialog.getWindow();
		win.getDecorView().setPadding(3, 3, 3, 3);
		win.setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(this).inflate(R.layout.custom_message_dialog, null);
		Button okBtn = (Button) view.findViewById(R.id.custom_msg_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.custom_msg_cancel);
		TextView messageTV = (TextView) view.findViewById(R.id.custom_msg_message);
		messageTV.setText("确认删除好友吗");
		
		deleteDialog.setContentView(view);
		deleteDialog.setCancelable(true);
		deleteDialog.show();
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteDialog != null && deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
				// Uses friendId from the intent rather than the id in resultData.
				friendDelManager.friendDel(GlobalContext.getAccountId(), friendId);
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteDialog != null && deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
			}
		});
	}

	/**
	 * The waiting layout is reused as an error panel: the spinner is hidden and the message shown
	 * in its place, with null shown as empty text.
	 */
	@Override
	public void onHeadFailure(int errorCode, String errorMsg) {
		waittingLayout.setVisibility(View.VISIBLE);
        waittingProBar.setVisibility(View.GONE);
        waittingTV.setText(errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onHeadSuccess(HeadInfoData data) {
		waittingLayout.setVisibility(View.GONE);
		// The more button becomes usable only after a successful load, so the bottom sheet always
		// has server data to read.
		rightBtn.setVisibility(View.VISIBLE);
		if (data != null) {
			resultData = data;
			headUrl=data.getHeadPic();
			GlideLoadUtils.getInstance().displayHeadImage(this, headPic, data.getHeadPic());

			// The remark is kept for the editor, and the title shows the real name with the remark
			// in brackets, e.g. real name "Li" and remark "Boss" give "Li(Boss)".
			String name = data.getFriendRemarkName();
			friendRemarkName = name;
			if (!TextUtils.isEmpty(name)) {
				name = data.getRealName() + "(" + name + ")";
			} else {
				name = data.getRealName();
			}
			nameTV.setText(name == null ? "" : name);
			labelTV.setText(data.getLabel()==null?"":data.getLabel());
			signatureTV.setText(data.getDescribe()==null?"简介：":"简介："+data.getDescribe());
			Utils.showSex(this, data.getSex(), sexIV);
			Utils.showPartner(this, data.getPartner(), partnerIV);

            if (data.getIsIndustryAuthority()){
                addV.setVisibility(View.VISIBLE);
            } else {
                addV.setVisibility(View.GONE);
            }
		// Button state follows the same rules as the add-friend click: 1 shows chat, 0 with status
		// 1 disables the button as already applied, and other isFriend values leave the button
		// unchanged.
		if (1 == data.getIsFriend()) {
            addButton.setText("私聊");
            addButton.setClickable(true);
        } else {
            //自己未加对方
            if (data.getIsFriend() == 0){
                //申请状态判断
                if (1 == data.getFriendStatus() ) {
                    addButton.setText("已申请");
                    addButton.setClickable(false);
                } else {
                    addButton.setText("+好友");
                    addButton.setClickable(true);
                }
            }
		}
			if (1 == data.getIsFollow()) {
				followBtn.setText("取消关注");
			} else {
				followBtn.setText("关注");
			}
			
			// The counts are stored as plain digit strings because the follow click and
			// onFollowFailure parse tv_fans back into an int.
			tv_follow.setText(""+data.getFollowCount());
			tv_fans.setText(""+data.getFansCount());
		}
	}

	@Override
	public void onAddFriendFailure(int errorCode, String errorMsg) {
		
	}

	/**
	 * Mirrors the pending-request state locally, with friendStatus 1 and the button disabled,
	 * without reloading the profile.
	 */
	@Override
	public void onAddFriendSuccess() {
		Notification.toast(this, "请求已发送");
		addButton.setText(getResources().getString(R.string.already_apply));
		addButton.setClickable(false);
		resultData.setFriendStatus(1);
	}

	@Override
	public void onFollowFailure(int errorCode, String errorMsg) {
		// Undo the change made in onClick before the request was sent.
		int counts = Integer.valueOf(tv_fans.getText().toString().trim());
		if (1 == resultData.getIsFollow()) {
			tv_fans.setText(String.valueOf(counts - 1));
			followBtn.setText("关注");
			resultData.setIsFollow(0);
		} else {
			tv_fans.setText(String.valueOf(counts + 1));
			followBtn.setText("取消关注");
			resultData.setIsFollow(1);
		}
		QaDataChangeManager.getInstance().updateFollow(2,resultData.getId(),resultData.getIsFollow());
		
	}

	@Override
	public void onFollowSuccess(int id, int status) {
	}

	@Override
	public void onBlackAccountFailure(int errorCode, String errorMsg) {
		
	}

	@Override
	public void onBlackAccountSuccess() {
		Notification.toast(this, "拉黑成功");
	}

	@Override
	public void onShildAccountFailure(int errorCode, String errorMsg) {
	}

	@Override
	public void onShildAccountSuccess() {
		if (ShildStatus == 0) {
			ShildStatus = 1;
			Notification.toast(this, "已屏蔽");
		} else {
			ShildStatus = 0;
			Notification.toast(this, "已取消");
		}
	}

	@Override
	public void remarkChanged(String remark) {
		// Also updates the stored remark so that reopening the editor shows the new value.
		friendRemarkName = remark;
		nameTV.setText(resultData.getRealName() + "(" + remark + ")");
	}

	@Override
	public void onFriendDelFailure(int errorCode, String errorMsg) {
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onFriendDelSuccess() {
		Notification.toast(this, "删除成功");
		
		// The friend is removed from the shared friend list before the page closes, so other
		// screens no longer show them.
		FriendListHelper.getInstance().deleteFriend(friendId);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session calls are paired in onResume and onPause so each visit to this page is
		// timed.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	/**
	 * Supplies the three tab fragments and the selected or unselected tab views that the strip
	 * draws for each title.
	 */
	private class FragmentAdapter extends FragmentStatePagerAdapter implements CustomPagerSlidingTabStrip2.CustomTabProvider{
		protected LayoutInflater mInflater;
		private FragmentAdapter(FragmentManager fm) {
			super(fm);
			this.mInflater = LayoutInflater.from(HeadInfoActivity.this);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 2 return null rather than a fragment.
			if (position < 0 || position >= VIEW_SIZE) {
				return null;
			}
			Fragment fragment = null ;
			switch (position){
			case VIEW_FIRST:
				// Each fragment is created once and cached in an activity field, so later calls
				// return the same instance built with the current friendId.
				if (sendQaFragment == null) sendQaFragment = SendQaFragment.instance(HeadInfoActivity.this,2,friendId);
				fragment = sendQaFragment;
				break;
			case VIEW_SECOND:
				if (headActFragment == null) headActFragment = HeadActFragment.instance(HeadInfoActivity.this, friendId);
				fragment = headActFragment;
				break;
			case VIEW_THREE:
				if (headKnowFragment == null) headKnowFragment = HeadKnowFragment.instance(HeadInfoActivity.this, friendId);
				fragment = headKnowFragment;
				break;
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return VIEW_SIZE;
		}

		@Override
		public View getSelectTabView(int position, View convertView) {
			// convertView is reused when given; only a null one is inflated from the layout.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.custom_select_tab, null);
			}
			TextView tv = ViewHolder.get(convertView, R.id.tvTab);
			tv.setText(getPageTitle(position));
			tv.setTextColor(getResources().getColor(R.color.blue_text));
			return convertView;
		}

		@Override
		public View getDisSelectTabView(int position, View convertView) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.custom_disselect_tab, null);
			}
			TextView tv = ViewHolder.get(convertView, R.id.tvTab);
			tv.setText(getPageTitle(position));
			tv.setTextColor(getResources().getColor(R.color.gray_text));
			return convertView;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence string;
			switch (position){
			case VIEW_FIRST:
				string = getResources().getString(R.string.e_qa);
				break;
			case VIEW_SECOND:
				string = getResources().getString(R.string.head_video);
				break;
			case VIEW_THREE:
				string = getResources().getString(R.string.e_knowledge);
				break;
			default:
				// Positions beyond the three tabs fall back to the adapter's default title.
				string = super.getPageTitle(position);
				break;
			}
			return string;
		}
	}
}
