/*
 * Lets the user upload three images for industry identity review (the front and back of an ID card
 * and an industry screenshot) and submit them, or only view them once a review is pending or
 * passed. On create it asks TwoAuthDetailManager for the account's existing record, and
 * onTwoAuthDetailSuccess loads the three image names, the status and, when rejected, the record
 * id, then relabels the submit button. Tapping an image while the status is initial or rejected
 * records the slot in type and opens a bottom picker dialog. The chosen image returns through
 * onActivityResult and is uploaded by HeadPresenter; MyuploadLister writes the generated file name
 * into the matching field on success or clears it on failure. Submit requires all three names and
 * calls IndustryAuthManager.auth, whose callbacks reset isClick and close the screen on success.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;
import com.dornetec.photo.photopickup.presenter.HeadPresenter;
import com.dornetec.photo.photopickup.util.FileSizeUtil;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.TwoAuthDetailData;
import com.torbeto.dianniu.listener.IIndustryAuthListener;
import com.torbeto.dianniu.listener.ITwoAuthDetailListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.IndustryAuthManager;
import com.torbeto.dianniu.manager.TwoAuthDetailManager;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.PictureDownloadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * @file com.torbeto.dianniu.ui IndustryAuthActivity.java
 * @brief 行业实名认证界面
 */
public class IndustryAuthActivity extends BaseActivity implements
		IIndustryAuthListener, ITwoAuthDetailListener {

	/**
	 * These hold uploaded file names (relative to the CDN base used in showImage), not local
	 * paths; an empty or null value means the slot still needs an upload, which is what the submit
	 * check tests.
	 */
	private String idBeforePic;
	private String idAfterPic;
	private String industryPic;

	/**
	 * @property faceButton 身份证正面
	 */
	private ImageView faceButton;
	/**
	 * @property backButton 身份证反面
	 */
	private ImageView backButton;
	/**
	 * @property otherButton 行业截图
	 */
	private ImageView otherButton;
	/**
	 * @property submitBtn 二次认证submit button
	 */
	private Button submitBtn;

	private TextView seeSampleTV;
	/**
	 * @property manager 到数据层的请求类manager
	 */
	private IndustryAuthManager manager;
	private HeadPresenter presenter;
	private Dialog pDialog;
	private Dialog dialog;
	// 拍照button
	private Button photoBtn;
	// 本地图库button
	private Button choosePicBtn;
	// 取消对话框button
	private Button cancel_dialog;
	private final int IMAGE_OPEN = 1;// 打开图片标记
	/**
	 * Slot chosen by the last image tap: 1 ID front, 2 ID back, 3 industry screenshot; it is read
	 * when an upload starts.
	 */
	private int type;

	/** 审核状态 */
	private final int STATUS_INIT = 0;// 初始值
	private final int STATUS_PENDING = 1;// 待审批
	private final int STATUS_PASS = 2;// 审批通过
	private final int STATUS_NO_PASS = 3;// 审批不通过
	/**
	 * Starts at STATUS_INIT until the detail request returns; images are editable and submission
	 * is allowed only in STATUS_INIT or STATUS_NO_PASS.
	 */
	private int status = 0;// 审核状态
	// 防重点击
	private boolean isClick = false;// 点击状态
	/**
	 * Stays 0 unless the detail reports STATUS_NO_PASS, in which case the record id from the
	 * server is passed back into auth.
	 */
	private Integer Id = 0;// 实名认证id
	private TwoAuthDetailManager dManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_industry_auth);
		setTitleName(getResources().getString(R.string.industry_certification));

		initBaseView();
		this.manager = new IndustryAuthManager(this);
		this.manager.addIndustryAuthListener(this);
		dManger = new TwoAuthDetailManager(this);
		// The listener is registered before the request is sent so the detail callback has
		// somewhere to go.
		dManger.addTwoAuthDetailListener(this);
		dManger.twoAuthDetail(GlobalContext.getAccountId());
	}

	private void initBaseView() {
		faceButton = (ImageView) findViewById(R.id.imageButton_ID_face);
		backButton = (ImageView) findViewById(R.id.imageButton_ID_back);
		otherButton = (ImageView) findViewById(R.id.imageButton_other);
		submitBtn = (Button) findViewById(R.id.two_auth_submit);
		seeSampleTV = (TextView) findViewById(R.id.see_sample);

		faceButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		seeSampleTV.setOnClickListener(this);
		submitBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The checks run in order, so only the first missing image is reported; for
				// example, with the front uploaded and the back missing, only the back-image toast
				// appears.
				if (TextUtils.isEmpty(idBeforePic)) {
					Notification
							.toast(IndustryAuthActivity.this, "请上传身份证正面图");
				} else if (TextUtils.isEmpty(idAfterPic)) {
					Notification
							.toast(IndustryAuthActivity.this, "请上传身份证反面图");
				} else if (TextUtils.isEmpty(industryPic)) {
					Notification.toast(IndustryAuthActivity.this, "请上传行业截图");
				} else if (status == STATUS_INIT || STATUS_NO_PASS == status) {
					// isClick blocks a second auth call while one is in flight; onTwoAuthFailure
					// and onTwoAuthSuccess clear it.
					if (!isClick) {
						isClick = true;
						manager.auth(Id, GlobalContext.getAccountId(),
								idBeforePic, idAfterPic, industryPic);
					}
				} else {
					Notification.toast(IndustryAuthActivity.this, "已经提交申请，不能重复提交");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageButton_ID_face:// 上传身份证正面图
			// In pending or passed states the tap opens a viewer on the stored name instead of the
			// picker.
			if (status == STATUS_INIT || STATUS_NO_PASS == status) {
				type = 1;
				showRealase();
			} else if (STATUS_PENDING == status || STATUS_PASS == status) {
				ArrayList<String> imageUrls = PictureDownloadUtils.getInstance()
						.stringToList(idBeforePic);
				imageBrower(0, imageUrls);
			}
			break;
		case R.id.imageButton_ID_back:// 上传身份证反面图
			if (status == STATUS_INIT || STATUS_NO_PASS == status) {
				type = 2;
				showRealase();
			} else if (STATUS_PENDING == status || STATUS_PASS == status) {
				ArrayList<String> imageUrls = PictureDownloadUtils.getInstance()
						.stringToList(idAfterPic);
				imageBrower(0, imageUrls);
			}
			break;
		case R.id.see_sample:// 查看样例
			Intent sampleIntent = new Intent();
			sampleIntent.setClass(this, IndustrySampleActivity.class);
			startActivity(sampleIntent);
			overridePendingTransition(R.anim.zoom_enter, 0);
			break;
		case R.id.imageButton_other:// 行业截图
			if (status == STATUS_INIT || STATUS_NO_PASS == status) {
				type = 3;
				showRealase();
			} else if (STATUS_PENDING == status || STATUS_PASS == status) {
				ArrayList<String> imageUrls = PictureDownloadUtils.getInstance()
						.stringToList(industryPic);

				imageBrower(0, imageUrls);
			}
			break;

		// These three cases come from the picker dialog built in showRealase, whose buttons use
		// this activity as their click listener; each dismisses that dialog before continuing.
		case R.id.btn_take_photo:// 拍照
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			PermissionUtils.getInstance().intentToCamera(this);
			break;
		case R.id.btn_pick_photo:// 从图库中选择
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			PermissionUtils.getInstance().intentToPhoto(this, 1, 2, null);
			break;
		case R.id.btn_cancel:// 取消
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is read as a content URI resolved to a file path through the media DATA
		// column; request code 2 reads a fixed temp.jpg under external storage.
		if (resultCode == RESULT_OK && requestCode == 1) {
			/* 读取图片真实路径 */
			Uri uri = data.getData();
			String pathImage = "";
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null != cursor) {
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// With no row or no DATA column there is no path to upload, so it returns
					// without showing the loading dialog.
					if (!cursor.moveToFirst() || columnIndex < 0) {
						cursor.close();
						return;
					}
					pathImage = cursor.getString(columnIndex);
					cursor.close();

					pDialog = LoadingWaitDialog.createLoadingDialog(
							IndustryAuthActivity.this, "");
					// The loading dialog cannot be cancelled by the user, so only an upload
					// callback or onDestroy dismisses it.
					pDialog.setCancelable(false);
					pDialog.show();
					// A fresh random name per upload keeps uploads from overwriting each other;
					// this name, not the local path, is what gets stored and submitted.
					String fileName = "image_" + StringUtils.getUUID();
					presenter = new HeadPresenter(IndustryAuthActivity.this);
					// type is copied into the listener now, so a later tap on another slot does
					// not redirect where this upload's result is written.
					presenter.addUploadListener(new MyuploadLister(type,
							fileName, pathImage));

					presenter.uploadImageUrl(pathImage, fileName);
				}
			}

		} else if (resultCode == RESULT_OK && requestCode == 2) {
			File picture = new File(
					Environment.getExternalStorageDirectory() + "/temp.jpg");
			String fileName = "image_" + StringUtils.getUUID();
			pDialog = LoadingWaitDialog.createLoadingDialog(
					IndustryAuthActivity.this, "");
			pDialog.setCancelable(false);
			pDialog.show();
			presenter = new HeadPresenter(IndustryAuthActivity.this);
			presenter.addUploadListener(new MyuploadLister(type, fileName,
					picture.getPath()));

			presenter.uploadImageUrl(picture.getPath(), fileName);

		}
	}

	/**
	 * Per-upload callback that carries the target slot, the generated file name and the local path
	 * used for the preview.
	 */
	class MyuploadLister implements UploadListener {

		private int type;
		private String fileName;
		private String pathImage;

		public MyuploadLister(int type, String fileName, String pathImage) {
			this.type = type;
			this.fileName = fileName;
			this.pathImage = pathImage;
		}

		@Override
		public void onUploadCancelled(UploadTask uploadTask) {// 取消
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		@Override
		public void onUploadComplete(UploadTask uploadTask) {// 表示任务结束
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (1 == type) {
				idBeforePic = fileName;
				// The preview is decoded from the local file, scaled to the view's current size,
				// rather than downloaded back.
				Bitmap b = FileSizeUtil.compressBitmap(pathImage,
						faceButton.getWidth(), faceButton.getHeight());
				faceButton.setImageBitmap(b);
			} else if (2 == type) {
				idAfterPic = fileName;
				Bitmap b = FileSizeUtil.compressBitmap(pathImage,
						backButton.getWidth(), backButton.getHeight());
				backButton.setImageBitmap(b);
			} else if (3 == type) {
				industryPic = fileName;
				Bitmap b = FileSizeUtil.compressBitmap(pathImage,
						otherButton.getWidth(), otherButton.getHeight());
				otherButton.setImageBitmap(b);
			}
		}

		@Override
		public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {// 上传任务失败
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			Notification.toast(IndustryAuthActivity.this, "上传失败");
			UploadTask.Result result = uploadTask.getResult();
			if (null != result) {
				String requestid = result.requestId;
			}
			// Clearing the name on failure makes the submit check reject the slot until it is
			// uploaded again, and the view goes back to the placeholder.
			if (1 == type) {
				idBeforePic = "";
				faceButton.setImageDrawable(getResources().getDrawable(
						R.drawable.two_auth_bg));
			} else if (2 == type) {
				idAfterPic = "";
				backButton.setImageDrawable(getResources().getDrawable(
						R.drawable.two_auth_bg));
			} else if (3 == type) {
				industryPic = "";
				otherButton.setImageDrawable(getResources().getDrawable(
						R.drawable.two_auth_bg));
			}
		}

		@Override
		public void onUploading(UploadTask uploadTask) {// 上传中回调
		}

	}

	@Override
	public void onTwoAuthFailure(int errorCode, String errorMsg) {
		isClick = false;
	}

	@Override
	public void onTwoAuthSuccess() {
		Notification.toast(this, "上传成功");
		isClick = false;
		// The screen closes after a successful submission.
		finish();
	}

	private void showRealase() {
		// A new dialog is created on each call and replaces the field, so the button cases dismiss
		// the most recent one.
		dialog = new Dialog(this, R.style.custom_Dialog);

		// Window styling failures are only logged, so the picker is still shown with default
		// placement.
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

		View view = LayoutInflater.from(this).inflate(
				R.layout.picture_select, null);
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

	@Override
	public void onTwoAuthDetailFailure(int errorCode, String errorMsg) {
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onTwoAuthDetailSuccess(TwoAuthDetailData data) {
		if (null != data) {
			idBeforePic = data.getIdBeforePic();
			idAfterPic = data.getIdAfterPic();
			industryPic = data.getIndustryPic();
			// The status from the server drives both the button label and which branch the image
			// taps take.
			status = data.getStatus();
			if (STATUS_PENDING == status) {
				submitBtn.setText("待审批");
				// Pending and passed disable the button and grey it out; rejected and initial keep
				// it clickable.
				submitBtn.setClickable(false);
				submitBtn.setBackgroundColor(getResources().getColor(
						R.color.remark_gray_bg));
			} else if (STATUS_PASS == status) {
				// A passed review also sets the global industry authority flag.
				GlobalContext.setIndustryAuthority(true);
				submitBtn.setText("审批通过");
				submitBtn.setClickable(false);
				submitBtn.setBackgroundColor(getResources().getColor(
						R.color.remark_gray_bg));
			} else if (STATUS_NO_PASS == status) {
				Id = data.getId();
				submitBtn.setText("审批不通过(点击重新上传)");
				submitBtn.setClickable(true);
			} else {
				submitBtn.setText("确认上传");
				submitBtn.setClickable(true);
			}
			// Null names are skipped, leaving the placeholder image in that slot.
			if (null != idBeforePic) {
				showImage(idBeforePic, faceButton);
			}
			if (null != idAfterPic) {
				showImage(idAfterPic, backButton);
			}
			if (null != industryPic) {
				showImage(industryPic, otherButton);
			}
		}
	}

	private void showImage(String url, ImageView image) {
		// Stored names are relative, so the CDN base is prefixed; for example, a stored name
		// image_x loads from cdndownUrl followed by image_x.
		String s = GlobalContext.cdndownUrl + url;
		GlideLoadUtils.getInstance().loadDefaultImage(this,s,image);
	}

	/**
	 * 图片浏览浏览
	 * @param position
	 * @param urls2
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Utils.imageBrower(this, position, urls2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the loading dialog here keeps it from outliving the activity if an upload is
		// still running.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Removing the listeners stops both managers from calling back into the destroyed
		// activity.
		if (manager != null)
			this.manager.removeIndustryAuthListListener(this);
		if (dManger != null) {
			this.dManger.removeTwoAuthDetailListListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}
}
