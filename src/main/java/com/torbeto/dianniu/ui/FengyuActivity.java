/*
 * Composes and publishes a text post with optional images and @-mentions, with an emoji panel
 * bound to the editor. onCreate builds the photo presenter, the views and an AskManager listening
 * for results, and then the emoji fragment, which needs the views already found. Submitting checks
 * the content and upload state, shows a loading dialog, and sends the collapsed text, the
 * comma-joined image descriptors and a mention JSON built from noticeJson. The isClick flag blocks
 * a second send until onAskSuccess or onAskFailure resets it. Activity results feed picked or
 * previewed photos back to the presenter and insert mentions into the editor.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornetec.photo.photopickup.presenter.PhotoPresenter;
import com.dornetec.photo.photopickup.util.MediaUtils;
import com.dornetec.photo.photopickup.view.PhotoPickupActivity;
import com.dornetec.photo.photopickup.widget.SimpleGrid;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.listener.IAskListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.AskManager;
import com.torbeto.dianniu.update.AmDataChangeManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布粉语
 */
public class FengyuActivity extends BaseActivity implements View.OnClickListener,IAskListener{


	private PhotoPresenter mPhotoPresenter;
	private SimpleGrid mSimpleGrid;
	private AskManager manager;
	private ImageView picImage;
	private Button submit;
	private Dialog pDialog;
	private EditText mEditText;
	private TextView contentLength;
	/**
	 * True while a publish request is in flight; it is set on submit and cleared by either ask
	 * callback.
	 */
	private boolean isClick = false;
	private EmotionMainFragment emotionMainFragment;
	private ScrollView mInfoRL;
	/**
	 * Request code whose result carries a mention: a nickname and an account id.
	 */
	private int REQ_CODE = 600;
	private ImageView emojiBtn;
	/**
	 * Mentioned users keyed by account id; filled from mention results and cleared when the editor
	 * becomes empty.
	 */
	private Map<Integer, String> noticeJson = new HashMap<Integer, String>();
	private TextView aliseNameTV;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_am_question);
		setTitleName(getResources().getString(R.string.fy_title));

		mPhotoPresenter = new PhotoPresenter(this,
				"goods");

		initview();
		manager = new AskManager(this);
		manager.addAskListener(this);

		// Must run after initview, since the fragment is bound to mInfoRL, emojiBtn and mEditText,
		// which are null before it.
		initEmotionMainFragment();
	}

	@Override
	protected void initImmersionBar() {
		ImmersionBar.with(this)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.title_bg)
				.keyboardEnable(true)
				.navigationBarColor(R.color.white)
				.init();
	}
	/**
	 * 初始化表情面板
	 */
	public void initEmotionMainFragment() {
		// 构建传递参数
		Bundle bundle = new Bundle();
		// 绑定主内容编辑框
		bundle.putBoolean("bind_to_edittext", false);
		bundle.putBoolean("hide bar's editText and btn",
				true);
		// 替换fragment
		// 创建修改实例
		emotionMainFragment = (EmotionMainFragment) EmotionMainFragment
				.newInstance(EmotionMainFragment.class, bundle);
		emotionMainFragment.bindToContentView(mInfoRL, emojiBtn, mEditText);

		// 获取fragmentTransaction实例
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// 用fragment填充FragmentLayout
		transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
		transaction.addToBackStack(null);
		// 提交保存修改
		transaction.commit();
	}

	private void initview() {
		submit=getRightTextButton();
		submit.setText(getResources().getString(R.string.release));
		mEditText = (EditText) findViewById(R.id.am_editText);
		mEditText.addTextChangedListener(watcher);
		contentLength = (TextView) findViewById(R.id.Content_length);
		submit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				String content = mEditText.getText().toString().trim();

				// Order of checks: empty text, then an image still uploading, then a request in
				// flight; only the last branch sends.
				if (TextUtils.isEmpty(content)) {
					Notification.showToastMsg(FengyuActivity.this,
							"内容不能为空");
				} else if (mPhotoPresenter.isUploading()) {
					Notification.showToastMsg(
							FengyuActivity.this,
							getResources().getString(
									R.string.picture_uploading));
				} else if (!isClick) {
					isClick = true;
					pDialog = LoadingWaitDialog.createLoadingDialog(
							FengyuActivity.this,
							"");
					pDialog.show();

					// Each selected image contributes its desc field, so three images give
					// "d1,d2,d3".
					String questImgs = listToString(
							mPhotoPresenter.getSelectedList(), ',');

					// The mention JSON is built from the untrimmed editor text, while the posted
					// content is the trimmed text with its blank-line runs collapsed.
					String noticeJ = Utils.toHeavyNoticeJson(noticeJson,
							mEditText.getText().toString());

					manager.ask(GlobalContext.getAccountId(),
							QuestAddType.TYPE_FENGYU, replaceLineBlanks(content), questImgs, 1,
							GlobalContext.address,
							noticeJ, 1,null);
				}
			}
		});
		mSimpleGrid = (SimpleGrid) findViewById(R.id.img_grid);
		mPhotoPresenter.initView(mSimpleGrid);
		mSimpleGrid.setMaxItemPerRow(3);// 设置每行item数量
		mSimpleGrid.setItemMarginHor(5);// 设置横向item边距
		mSimpleGrid.setItemMarginVer(5);// 设置竖向item边距
		mPhotoPresenter.updateImgGrid();
		picImage = (ImageView) findViewById(R.id.bar_image_chose_pic);
		picImage.setOnClickListener(this);
		mInfoRL = (ScrollView) findViewById(R.id.am_question_rl);
		emojiBtn = (ImageView) findViewById(R.id.bar_image_add_btn);
		aliseNameTV = (TextView) findViewById(R.id.aliseName_tv);
		String aliseName = GlobalContext.getAliasName();
		aliseNameTV.setText(null == aliseName ? "" : aliseName);
	}


	/**
	 * The emoji fragment gets the first chance at the back key; the activity finishes only if the
	 * fragment does not intercept it.
	 */
	@Override
	public void onBackPressed() {

		// 判断是否拦截返回按钮事件
		if (!emotionMainFragment.isInterceptBackPress()) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_image_chose_pic://图片
			mPhotoPresenter.choseImage();
			break;
			case R.id.back_button:
				// An editor with no characters at all exits directly; any text, even only spaces,
				// asks for confirmation first.
				if(TextUtils.isEmpty(mEditText.getText().toString())){
					finish();
					return ;
				}
				String title="确认退出发布吗？";
				CustomDialog.Builder builder=new CustomDialog.Builder(FengyuActivity.this);
				builder.setTitle(title);
				builder.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});

				builder.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
				break;
		}

	}
	/**
	 * Joins the desc of each entry with separator and adds no separator after the last one; an
	 * empty list yields an empty string.
	 */
	private String listToString(ArrayList<MediaUtils.ImageProperty> list, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {//用这个方式避免最后一位添加分割符
				sb.append(list.get(i).desc);
			} else {
				sb.append(list.get(i).desc).append(separator);
			}
		}
		return sb.toString();
	}

	@Override
	public void onAskFailure(int errorCode, String errorMsg) {
		// Dismisses the loading dialog and clears isClick so the user can submit again; no message
		// is shown here.
		if (null != pDialog && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		isClick=false;
	}

	@Override
	public void onAskSuccess(QaResponse addData) {
		if (null != pDialog && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		isClick = false;
		// Marks the response as the user's own before broadcasting it as a new TYPE_FENGYU item,
		// then closes the screen.
		addData.isOwnSend = true;
		AmDataChangeManager.getInstance().addOneDataNotify(QuestAddType.TYPE_FENGYU,addData);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 43009) {
			if (resultCode == RESULT_OK) {
				// Results for request code 43009 reach the presenter only when the result is OK
				// and a selection is present.
				if (PhotoPickupActivity.getSelectedImgPros(data) != null) {
					mPhotoPresenter.pickPhotoResult(data);
				}
			}
		} else if (requestCode == 289) {
			// Results for request code 289 are passed on only when the result is OK and the intent
			// is non-null.
			if (resultCode == RESULT_OK && data != null) {
				mPhotoPresenter.lookImageResult(data);
			}
		}else if(requestCode == REQ_CODE){
			if(resultCode == RESULT_OK){
				String userName = data.getStringExtra("intent_nice_name");
				int friendId = data.getIntExtra("bundle_accountId", 0);
				// A mention is kept only when it has a name and a non-zero id. It is recorded in
				// noticeJson, and "@name" is inserted at the cursor, so "abc" becomes "@abc".
				if(userName != null && friendId != 0){
					noticeJson.put(friendId, userName);
					int index = mEditText.getSelectionStart();
					Editable editable = mEditText.getText();
					String userNameStr = "@" + userName;
					editable.insert(index, userNameStr);
				}
			}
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
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed first.
		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		if (manager != null) {
			manager.removeAskListener(this);
		}
		if(null != emotionMainFragment){
			emotionMainFragment.removeEditText();
		}
	}

	/**
	 * @param str
	 *            待处理的字符串
	 * @return String 字符串
	 */
	private String replaceLineBlanks(String str) {
		// Collapses any run of two or more line breaks, even with whitespace between them, into
		// exactly one blank line, while a single break is kept. For example, "a\n \n\n b" becomes
		// "a\n\n b". Null input yields an empty string.
		String result = "";
		if (null != str) {
			Pattern p = Pattern.compile("(\n(\\s*?\n)+)");// 换行和换行之间有空格尝试
			Matcher m = p.matcher(str);
			result = m.replaceAll("\n\n");
		}
		return result;
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Shows the full untrimmed length against 150; this counter does not itself limit
			// input.
			int length = s.length();
			contentLength.setText(length + "/150");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the editor restores the hint and forgets all recorded mentions, since their
			// @ text is gone.
			if (s.length() == 0) {
				mEditText.setHint(getResources().getString(R.string.qa_detail_hint));
				if(noticeJson != null)
					noticeJson.clear();
			}
		}
	};


}
