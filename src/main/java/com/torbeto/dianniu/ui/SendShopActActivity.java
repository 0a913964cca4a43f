/*
 * Lets a user publish a shop activity: pick an e-commerce platform from a bottom picker dialog,
 * fill in the shop and product fields, choose and crop a product image that is uploaded before
 * submission, then send everything through TrialAddManager. Image selection runs through the
 * activity result chain: a gallery result becomes a file path and goes to AdImageCutActivity,
 * whose cropped file HeadPresenter uploads, and MyUploadLister then records the upload name in
 * shopPic and sets isChosePic. Submission runs check(), then the profile and industry-authority
 * flags from GlobalContext, then reqData(). The manager reports back through onTrialAddSuccess or
 * onTrialAddFailure, which close the shared loading dialog pDialog.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.dornetec.photo.photopickup.presenter.HeadPresenter;
import com.dornetec.photo.photopickup.util.FileSizeUtil;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.PickerView;
import com.torbeto.dianniu.listener.ITrialAddListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.TrialAddManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SendShopActActivity extends BaseActivity implements ITrialAddListener {
	private ImageButton addPic;
	private RelativeLayout rl_paltfiorm;
	private TextView tv_platform;
	private EditText et_shop_name;
	private EditText et_shop_link;
	private EditText et_product_name;
	private EditText et_product_counts;
	private EditText et_shop_price;
	private TrialAddManager manager;
	/**
	 * dialog holds whichever picker or message dialog was shown last, and pDialog holds the
	 * loading dialog for uploads and submission; onBackPressed and the callbacks dismiss them
	 * through these fields.
	 */
	private Dialog dialog, pDialog;
	private Button rightBtn;
	/**
	 * Request code matched in onActivityResult for a picked gallery image; the crop step uses 110
	 * instead.
	 */
	private final int IMAGE_OPEN = 1;
	/**
	 * Last platform chosen in the picker; empty until the picker first opens.
	 */
	private String strPaltform = "";
	/**
	 * Upload name of the product image, set only after a successful upload; isChosePic turns true
	 * at the same moment and check() requires it.
	 */
	private String shopPic;
	private boolean isChosePic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_send_shop_act);
		setTitleName("发布活动");
		initView();
		initManager();
	}

	private void initView() {
		rightBtn = getRightTextButton();
		rightBtn.setText(getResources().getString(R.string.submit));
		// The submit button and the image button go through the double-click guard; the platform
		// row uses this activity's onClick.
		rightBtn.setOnClickListener(noDoubleClickListener);
		addPic = (ImageButton) findViewById(R.id.add_shop_pic_iv);
		rl_paltfiorm = (RelativeLayout) findViewById(R.id.rl_e_platform);
		tv_platform = (TextView) findViewById(R.id.tv_e_platform);
		et_shop_name = (EditText) findViewById(R.id.et_shop_name);
		et_shop_link = (EditText) findViewById(R.id.et_shop_link);
		et_product_name = (EditText) findViewById(R.id.et_product_name);
		et_product_counts = (EditText) findViewById(R.id.et_product_counts);
		et_shop_price = (EditText) findViewById(R.id.et_shop_price);
		addPic.setOnClickListener(noDoubleClickListener);
		rl_paltfiorm.setOnClickListener(this);
	}

	private void initManager() {
		isChosePic = false;
		manager = new TrialAddManager(this);
		// Registers for the add-trial callbacks; onDestroy removes this registration.
		manager.addTrialAddListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_e_platform:// 选择电商平台
			Utils.hideSoftInput(this, tv_platform);
			// showRealase also stores the new dialog in the dialog field, which the confirm button
			// below dismisses.
			View viewMoney = showRealase(R.layout.job_release_money);
			PickerView pickerMoney = (PickerView) viewMoney.findViewById(R.id.picker_money);
			List<String> datas = new ArrayList<String>();
			String[] plarformStr = getResources().getStringArray(R.array.platform_data);
			for (int i = 0; i < plarformStr.length; i++) {
				datas.add(plarformStr[i]);
			}
			pickerMoney.setData(datas);
			// Defaulting to the first entry means confirming without scrolling still fills a
			// platform; e.g. with entries A, B, C, opening the picker and confirming at once shows
			// A. A later reopening keeps the previous choice in strPaltform.
			if ("".equals(strPaltform)) {
				strPaltform = plarformStr[0];
			}

			pickerMoney.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					strPaltform = text;
				}
			});

			Button confirmMoney = (Button) viewMoney.findViewById(R.id.job_money_confirm);
			confirmMoney.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The text view changes only on confirm; closing the dialog by back or an
					// outside touch leaves the old text, even if strPaltform already holds a newer
					// selection.
					tv_platform.setText(strPaltform);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			break;
		}
	}

	/**
	 * Stops at the first empty field, shows a toast and focuses that field where it is an
	 * EditText; the platform text is set only by the picker's confirm button, and the uploaded
	 * image is checked last. Returns true only when every check passes.
	 */
	private boolean check() {
		if (TextUtils.isEmpty(tv_platform.getText().toString())) {
			Notification.toast(this, "选择电商平台");
		} else if (TextUtils.isEmpty(et_shop_name.getText().toString())) {
			Notification.toast(this, "店铺名称不能为空");
			et_shop_name.requestFocus();
		} else if (TextUtils.isEmpty(et_product_name.getText().toString().trim())) {
			Notification.toast(this, "产品名称不能为空");
			et_product_name.requestFocus();
		} else if (TextUtils.isEmpty(et_product_counts.getText().toString())) {
			Notification.toast(this, "产品数量不能为空");
			et_product_counts.requestFocus();
		} else if (TextUtils.isEmpty(et_shop_price.getText().toString())) {
			Notification.toast(this, "商品价格不能为空");
			et_shop_price.requestFocus();
		} else if (TextUtils.isEmpty(et_shop_link.getText().toString())) {
			Notification.toast(this, "店铺链接不能为空");
			et_shop_link.requestFocus();
		} else if (!isChosePic) {
			Notification.toast(this, "请选择产品图片");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Builds a full-width dialog pinned to the bottom with a slide animation and shows it at once,
	 * returning the inflated view so the caller can look up its widgets. Window setup errors are
	 * caught and printed, so the dialog is still shown.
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

	/**
	 * Reads the trimmed field values and the uploaded image name and hands them to the manager;
	 * the outcome arrives in onTrialAddSuccess or onTrialAddFailure.
	 */
	private void reqData() {
		String platform = tv_platform.getText().toString().trim();
		String shopName = et_shop_name.getText().toString().trim();
		String shopLink = et_shop_link.getText().toString().trim();
		String productName = et_product_name.getText().toString().trim();
		String productCounts = et_product_counts.getText().toString().trim();
		String shopPrice = et_shop_price.getText().toString().trim();
		manager.AddTrial(platform, shopName, shopLink, productName, shopPic, productCounts, shopPrice);
	}

	@Override
	public void onBackPressed() {

		// Back closes an open picker or message dialog first, then a loading dialog, and leaves
		// the activity only when neither is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.removeTrialAddListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onTrialAddFailure(int errorCode, String errorMsg) {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// A null message is shown as an empty toast rather than passed on.
		Notification.toast(SendShopActActivity.this, errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onTrialAddSuccess() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Success closes the screen.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if ((resultCode == RESULT_OK) && (requestCode == IMAGE_OPEN)) {
			Uri uri = data.getData();// 获取到的图片路径
			// Only URIs with an authority are resolved through the content resolver to the file
			// path in the DATA column; otherwise nothing happens. A null cursor, no row or no DATA
			// column ends here without cropping.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
						null, null, null);
				if (null == cursor) {
					return;
				}
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (!cursor.moveToFirst() || columnIndex < 0) {
					cursor.close();
					return;
				}
				String pathImage = cursor.getString(columnIndex);
				cursor.close();

				Intent pIntent = new Intent();
				pIntent.setClass(this, AdImageCutActivity.class);
				pIntent.putExtra("bundle.data", pathImage);
				pIntent.putExtra("intent.id", AdImageCutActivity.type_act);
				// The crop screen's result comes back with request code 110 and is handled in the
				// branch below.
				startActivityForResult(pIntent, 110);
			}
		} else if ((requestCode == 110) && (resultCode == RESULT_OK)) {
			String cachePath = data.getStringExtra("cachePath");
			String uploadName = data.getStringExtra("headPic");

			// Both the cached file path and the upload name must be present; the loading dialog is
			// made non-cancelable, so only the upload callbacks close it.
			if (cachePath != null && uploadName != null) {
				pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
				pDialog.setCancelable(false);
				pDialog.show();

				// The upload name is stored once the upload completes, and reqData() sends it with
				// the activity.
				HeadPresenter presenter = new HeadPresenter(this);
				presenter.addUploadListener(new MyUploadLister(uploadName, cachePath));
				presenter.uploadImageNotCompress(cachePath, uploadName);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Receives the upload result for one cropped image; fileName is the upload name to submit and
	 * pathImage is the local cached file used for the preview.
	 */
	class MyUploadLister implements UploadListener {
		private String fileName;
		private String pathImage;

		public MyUploadLister(String fileName, String pathImage) {
			this.fileName = fileName;
			this.pathImage = pathImage;
		}

		@Override
		public void onUploadCancelled(UploadTask arg0) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

		@Override
		public void onUploadComplete(UploadTask arg0) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// Reads only the image size, so the preview keeps its aspect ratio at the button's
			// width; e.g. a 300-pixel-wide button and a 1200x900 image give 300 * 900 / 1200 = 225
			// pixels high. Multiplying before dividing keeps integer precision.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 不去真的解析图片，只是获取图片的头部信息，包含宽高等
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathImage, options);
			Bitmap bmp = FileSizeUtil.compressBitmap(pathImage, addPic.getWidth(),
					addPic.getWidth() * options.outHeight / options.outWidth);
			addPic.setImageBitmap(bmp);
			// Only a completed upload sets the image name and the flag, so a failed or cancelled
			// upload leaves any earlier image in place.
			shopPic = fileName;
			isChosePic = true;
		}

		@Override
		public void onUploadFailed(UploadTask uploadTask, FailReason arg1) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			Notification.toast(SendShopActActivity.this, "上传失败");
		}

		@Override
		public void onUploading(UploadTask arg0) {
		}
	}

	/**
	 * 显示是否完成行业认证dialog
	 * 
	 * @param msg
	 */
	private void showIndustryAuth(String msg) {
		// Centered message dialog stored in the shared dialog field; OK closes it and opens
		// IndustryAuthActivity, while cancel only closes it.
		dialog = new Dialog(this, R.style.custom_Dialog);
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(3, 3, 3, 3);
		win.setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(this).inflate(R.layout.custom_message_dialog, null);
		Button okBtn = (Button) view.findViewById(R.id.custom_msg_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.custom_msg_cancel);
		TextView message = (TextView) view.findViewById(R.id.custom_msg_message);
		message.setText(msg);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(SendShopActActivity.this, IndustryAuthActivity.class);
				startActivity(intent);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Created as a field initializer, so the listener already exists when initView attaches it to
	 * the buttons.
	 */
	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.add_shop_pic_iv: {
				PermissionUtils.getInstance().intentToPhoto(SendShopActActivity.this, 1, 2, null);
				break;
			}

			case R.id.right_button: {
				// Submission needs valid fields, then completed profile data, then industry
				// authority; each failed step shows its own prompt instead of sending.
				if (check()) {
					if (GlobalContext.getPerfectData()) {
						if (GlobalContext.getIndustryAuthority()) {
							// The loading dialog stays up until a manager callback dismisses it.
							pDialog = LoadingWaitDialog.createLoadingDialog(SendShopActActivity.this, "");
							pDialog.show();
							reqData();
						} else {
							showIndustryAuth(getResources().getString(R.string.incomplete_industry_auth));
						}
					} else {
						ErrorDialogHelper.getInstance().showPerfectAuth(SendShopActActivity.this);
					}
				}
				break;
			}

			default:
				break;
			}
		}
	};
}
