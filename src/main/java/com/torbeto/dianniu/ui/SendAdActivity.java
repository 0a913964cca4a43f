/*
 * Lets the user compose an advert (text, target link and one image) and submit it, either as a new
 * advert or, when started with extras, as an edit prefilled from them. Picking an image takes
 * three steps: a gallery pick returns a content Uri that is resolved to a file path, a crop screen
 * returns a cache file and an upload name, and an upload through HeadPresenter reports back to
 * MyUploadLister. Only a completed upload sets advertImage and isChosePic, and the submit handler
 * needs both before it calls AdvertAddManager.advertAdd. The manager answers through the
 * IAdvertAddListener callbacks, which close the shared loading dialog; on success the advert is
 * also recorded locally and the screen closes.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.dornetec.photo.photopickup.presenter.HeadPresenter;
import com.dornetec.photo.photopickup.util.FileSizeUtil;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.data.AdvertListData;
import com.torbeto.dianniu.listener.IAdvertAddListener;
import com.torbeto.dianniu.manager.AdvertAddManager;
import com.torbeto.dianniu.update.ExchangeHisHelper;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;

public class SendAdActivity extends BaseActivity implements IAdvertAddListener{

	private Button rightBtn;
	
	private EditText et_content;	//内容
	
	private EditText et_addUrl;		//添加广告链接
	
	private ImageButton addImageBtn;
	
	private String advertImage;
	
	/**
	 * Request code for the gallery pick; the crop step that follows uses request code 110.
	 */
	private final int IMAGE_OPEN = 1;
	
	/**
	 * Loading dialog shared by submit and upload; each result callback dismisses it only if it is
	 * showing.
	 */
	private Dialog pDialog;
	
	private AdvertAddManager manager;
	
	/**
	 * Set only when the screen is started with extras; its id turns the submit into an edit,
	 * otherwise the id sent is null.
	 */
	private AdvertListData data;
	
	/**
	 * Gate for submit, set only in onUploadComplete; an image prefilled from extras does not set
	 * it, so an edit still needs a fresh upload before it can be submitted.
	 */
	private boolean isChosePic = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_send_ad);
		initView();
		initData();
		// Runs after initView because loadingData writes into the views found there.
		pullData();
	}

	private void initView(){
		setTitleName("发广告");
		rightBtn = getRightTextButton();
		rightBtn.setText("提交");
		rightBtn.setOnClickListener(this);
		
		addImageBtn = (ImageButton) findViewById(R.id.send_ad_imageBtn);
		addImageBtn.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.send_ad_content);
		et_addUrl = (EditText) findViewById(R.id.send_ad_url);
	}
	
	private void initData(){
		isChosePic = false;
		manager = new AdvertAddManager(this);
		manager.addAdvertAddListener(this);
	}
	
	
	private void pullData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			data = new AdvertListData();
			data.setId(bundle.getInt("bundle.id"));
			data.setContent(bundle.getString("bundle_content",""));
			data.setToPageUrl(bundle.getString("bundle.advertToPageUrl", ""));
			data.setAdvertImage(bundle.getString("bundle_headPic", ""));
			
			loadingData(data);
		}
	}
	
	private void loadingData(AdvertListData listData){
		if(listData!=null){
			et_content.setText(listData.getContent()==null?"":listData.getContent());
			GlideLoadUtils.getInstance().loadingAdImage(this, addImageBtn, listData.getAdvertImage());
			et_addUrl.setText(listData.getToPageUrl()==null?"":listData.getToPageUrl());
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_ad_imageBtn:
			PermissionUtils.getInstance().intentToPhoto(this, IMAGE_OPEN, 2, null);
			break;
		case R.id.right_button:
			String content = et_content.getText().toString().trim();
			String url = et_addUrl.getText().toString().trim();
			// Checks run in the order content, link, image and stop at the first failure with a
			// toast; for the two text fields focus moves to the empty one.
			if(TextUtils.isEmpty(content)){
				Notification.toast(this, "内容不能为空");
				et_content.requestFocus();
			}else if(TextUtils.isEmpty(url)){
				Notification.toast(this, "链接不能为空");
				et_addUrl.requestFocus();
			}else if(!isChosePic){
				Notification.toast(this, "请选择广告图片");
			}else{
				pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
				pDialog.show();
				// A null id means a new advert; with data from extras the existing id is sent.
				Integer id = null;
				if(data!=null){
					id = data.getId();
				}
				manager.advertAdd(id,content, advertImage, url);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
			Uri mImageCaptureUri = data.getData();
			// A Uri without an authority is ignored, so nothing happens and no dialog is shown.
			if (!TextUtils.isEmpty(mImageCaptureUri.getAuthority())) {
				// 查询选择图片  
                Cursor cursor = getContentResolver().query(  
                        mImageCaptureUri,   
                        new String[] { MediaStore.Images.Media.DATA },   
                        null, null, null);  
                // 返回 没找到选择图片  
                if (null == cursor) {  
                    return;
                }
                // 光标移动至开头 获取图片路径  
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // An empty result or a provider without the DATA column gives no file path, so the
                // pick is dropped after the cursor is closed.
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    cursor.close();
                    return;
                }
                String pathImage = cursor.getString(columnIndex);
                cursor.close();
                Intent pIntent = new Intent();
                pIntent.setClass(this, AdImageCutActivity.class);
                pIntent.putExtra("bundle.data", pathImage);
                pIntent.putExtra("intent.id", AdImageCutActivity.type_ad);
                // The crop result comes back to this method under request code 110.
                startActivityForResult(pIntent, 110);
			}
		}else if(requestCode == 110 && resultCode == RESULT_OK){
			String cachePath = data.getStringExtra("cachePath");
			String uploadName = data.getStringExtra("headPic");
			// Both extras are needed: cachePath is the local file shown in the button and
			// uploadName later becomes advertImage.
			if(cachePath==null || uploadName==null){
				return;
			}else{
				pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
				// Not cancelable, so the user cannot leave it while the upload runs; only the
				// upload callbacks dismiss it.
				pDialog.setCancelable(false);
				pDialog.show();
			}
			// advertImage is recorded in onUploadComplete, so a failed upload keeps the last
			// uploaded image.
			HeadPresenter presenter = new HeadPresenter(this);
			presenter.addUploadListener(new MyUploadLister(uploadName, cachePath));
			presenter.uploadImageNotCompress(cachePath, uploadName);
		}
	}

	/**
	 * Carries the upload name and local path of one upload, so its completion shows that file and
	 * records that name.
	 */
	class MyUploadLister implements UploadListener {
		private String fileName;
		private String pathImage;
		
		public MyUploadLister(String fileName,String pathImage) {
			this.fileName = fileName;
			this.pathImage = pathImage;
		}

		@Override
		public void onUploading(UploadTask uploadTask) {

		}

		@Override
		public void onUploadFailed(UploadTask uploadTask, FailReason arg1) {
			if(pDialog!=null && pDialog.isShowing()){
				pDialog.dismiss();
			}
			Notification.toast(SendAdActivity.this, "上传失败");
		}

		@Override
		public void onUploadComplete(UploadTask arg0) {
			if(pDialog!=null && pDialog.isShowing()){
				pDialog.dismiss();
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Reads only the image size into options, without decoding pixels.
			BitmapFactory.decodeFile(pathImage, options);
			
			// The target height keeps the aspect ratio at the button width; for example, a
			// 1200x800 image and a 600 pixel wide button give 600*800/1200 = 400, and multiplying
			// before dividing keeps integer precision.
			Bitmap bmp = FileSizeUtil.compressBitmap(pathImage, addImageBtn.getWidth(), 
					addImageBtn.getWidth()*options.outHeight/options.outWidth);
			addImageBtn.setImageBitmap(bmp);
			advertImage = fileName;
			isChosePic = true;
		}

		@Override
		public void onUploadCancelled(UploadTask arg0) {
			if(pDialog!=null && pDialog.isShowing()){
				pDialog.dismiss();
			}
		}
	}
	
	private boolean processImage(String path){
		if (FileSizeUtil.getFileOrFilesSize(path, 2) > 1024) {
			Notification.toast(this, "图片尺寸过大，请重新选择图片");
		} else {
			BitmapFactory.Options opts = null;
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);

			int outHeight = opts.outHeight;
			int outWidth = opts.outWidth;
			if (outWidth < outHeight) {
				Notification.toast(this, "尺寸不合格，请重新上传");
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAdvertAddFailure(int errorCode, String errorMsg) {
		if(pDialog!=null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		Notification.toast(this, errorMsg==null?"":errorMsg);
	}

	@Override
	public void onAdvertAddSuccess() {
		if(pDialog!=null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		// A fresh local record, not the field data, so it carries only the entered text, the link
		// and status 1, with no id or image, and it is handed to ExchangeHisHelper before the
		// screen closes.
		AdvertListData data = new AdvertListData();
		data.setContent(et_content.getText().toString());
		data.setStatus(1);
		data.setToPageUrl(et_addUrl.getText().toString());
		ExchangeHisHelper.getInstance().addOneExchange(data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(manager!=null){
			// Undoes the registration from initData, so the manager stops calling back into this
			// closed activity.
			manager.removeAdvertAddListener(this);
		}
	}
	
}
