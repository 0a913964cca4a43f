/*
 * Wraps runtime permission requests around actions that open other screens: placing a call, camera
 * capture, picking from the gallery, scanning, composing an SMS, opening the invite screen and
 * asking for location. Each request method returns at once, true once the request is dispatched
 * and false when a required input is missing; the action itself runs later in the grant callback.
 * Five of them use Acp and report denial with a toast, while intentToScan and getLocation use
 * PermissionUtil with a FragmentActivity and answer denial with showMsg's dialog, which can lead
 * to the app settings page. No state is kept beyond the lazily created shared instance.
 */
package com.torbeto.dianniu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.permissionutil.PermissionListener;
import com.permissionutil.PermissionUtil;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.ui.InviteFriendActivity;
import com.torbeto.dianniu.ui.WeChatCaptureActivity;

import java.io.File;
import java.util.List;

public class PermissionUtils {
    private static PermissionUtils instance;
    /**
     * Request code sent with the capture intent; the activity's onActivityResult must match 2 to
     * pick up the photo written to temp.jpg.
     */
    public static final int TAKE_PHOTO = 2;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /*************
     * 电话权限
     * @param mContext
     * @param phoneNumber  电话号码
     */
    public boolean intentToCall(final Context mContext, final String phoneNumber) {
        // Needs both a context and a non-empty number, otherwise returns false without asking for
        // anything. True only means the request was issued, not that a call was placed.
        if (mContext != null && !TextUtils.isEmpty(phoneNumber)) {
            Acp.getInstance(mContext)
                    .request(new AcpOptions.Builder().setPermissions(Manifest.permission.CALL_PHONE).build()
                            , new AcpListener() {
                                @Override
                                public void onGranted() {
                                    // Re-checks the permission before ACTION_CALL, which places
                                    // the call directly instead of opening the dialer; if the
                                    // check fails nothing happens.
                                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        Uri uri = Uri.parse("tel:" + phoneNumber);
                                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                        mContext.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                    // The toast text is the denied list's toString followed by a
                                    // fixed suffix, e.g. [android.permission.CALL_PHONE] then the
                                    // suffix.
                                    Notification.toast(mContext, permissions.toString() + "权限拒绝");
                                }
                            });
            return true;
        } else {
            return false;
        }
    }

    /****************
     * 拍照权限
     * @param activity
     */
    public boolean intentToCamera(final Activity activity) {
        if(activity != null){
            Acp.getInstance(activity).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            try {
                                // API 24 and up get a content URI from the FileProvider with this
                                // authority, plus read and write grant flags so the camera app may
                                // write to it; older versions pass a plain file URI.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    // Both branches target temp.jpg at the root of external
                                    // storage, so each capture overwrites the previous one.
                                    File mTmpFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                                    Uri mImageUri = FileProvider.getUriForFile(activity, "com.torbeto.dianniu.fileprovider", mTmpFile);
                                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    activity.startActivityForResult(intent, TAKE_PHOTO);
                                } else {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    //存放照片的位置
                                    File mTmpFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                                    activity.startActivityForResult(intent, TAKE_PHOTO);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            Notification.toast(activity, permissions.toString() + "权限拒绝");
                        }
                    });
            return true;
        }else{
            return false;
        }

    }

    /*********
     *
     * @param activity
     * @param requestCode
     * @param type
     * @param mImageUri
     * @return
     * 相册权限
     */
    public boolean intentToPhoto(final Activity activity, final int requestCode, final int type, final Uri mImageUri) {
        if(activity != null){
            Acp.getInstance(activity).request(new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            try {
                                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
                                if (2 == type) {
                                    openAlbumIntent.setType("image/*");
                                } else if (3 == type && mImageUri != null) {
                                    openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                                } else {
                                    openAlbumIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                }
                                // The chosen image comes back in the caller's onActivityResult
                                // under the requestCode it passed in.
                                activity.startActivityForResult(openAlbumIntent, requestCode);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            Notification.toast(activity, permissions.toString() + "权限拒绝");

                        }
                    });
            return true;
        }else{
            return false;
        }

    }


    /*********
     *
     * @param file
     * @return  大于7.0的处理
     */
    public Uri openUri(File file) {
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                uri = Uri.fromFile(file);
            }else{
                uri = Uri.fromFile(file);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return uri;
    }


    public boolean intentToScan(final FragmentActivity activity){
        if(activity != null){
            PermissionUtil permissionUtil = new PermissionUtil(activity);
            // Uses PermissionUtil rather than Acp and asks for camera and external storage writes
            // in one request; denial and the rationale callback both end in showMsg.
            permissionUtil.requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGranted() {
                    try {
                        // Opening and at once releasing the camera checks that it can really be
                        // used. Camera.open returns null on a device with no back-facing camera,
                        // and release then throws, so that case also lands in the catch and shows
                        // the settings dialog instead of the capture screen.
                        Camera mCamera = Camera.open();
                        mCamera.release();
                        Intent intent = new Intent();
                        intent.setClass(activity, WeChatCaptureActivity.class);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        PermissionUtils.getInstance().showMsg(activity, "权限被拒绝，此功能不能正常使用，\n请点击\"设置\"-\"权限管理\"-打开所有权限");
                    }
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    PermissionUtils.this.showMsg(activity, "权限被拒绝，此功能不能正常使用。\n请点击\"设置\"-\"权限管理\"-打开所有权限");
                }

                @Override
                public void onShouldShowRationale(List<String> permissions) {
                    PermissionUtils.this.showMsg(activity, "权限被拒绝，此功能不能正常使用。\n请点击\"设置\"-\"权限管理\"-打开所有权限");
                }
            });
            return true;
        }else{
            return false;
        }

    }






    /********
     *
     * @param mContext
     * @param phone
     * @param message
     * 发送短信权限
     */
    public boolean intentToSendSMS(final Context mContext, final String phone, final String message) {
        // Only the context is checked: an empty phone gives smsto: with no recipient, and a null
        // one is concatenated as the text null.
        if(mContext != null){
            Acp.getInstance(mContext).request(new AcpOptions.Builder().setPermissions(Manifest.permission.SEND_SMS).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            Uri uri = Uri.parse("smsto:"+phone);
                            // ACTION_SENDTO with an smsto: URI opens a messaging app with
                            // recipient and sms_body filled in, without sending; a null message
                            // becomes an empty body.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra("sms_body", message == null ? "" : message);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            Notification.toast(mContext, permissions.toString() + "权限拒绝");

                        }
                    });
            return true;
        }else {
            return false;
        }

    }

    public boolean intentToContact(final Context mContext) {
        if(mContext != null){
            // Account and contacts permissions are requested together, and the invite screen opens
            // from the grant callback.
            Acp.getInstance(mContext).request(new AcpOptions.Builder().
                            setPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS)
                            .build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            Intent smsIntent = new Intent();
                            smsIntent.setClass(mContext, InviteFriendActivity.class);
                            mContext.startActivity(smsIntent);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            Notification.toast(mContext, permissions.toString() + "权限拒绝");

                        }
                    });
            return true;
        }else {
            return false;
        }
    }

    /**
     * Takes an Activity because the settings button leads to startActivityForResult. The title is
     * hidden; the positive button dismisses the dialog before opening the app details page, the
     * negative one only dismisses it.
     */
    public void showMsg(final Activity context, String msg){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitleVisbily(false);
        builder.setPositiveButton("设置权限", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToAppSetting(context);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 跳转到应用详情界面
     */
    private void goToAppSetting(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the details page for the fixed package name com.torbeto.dianniu, whatever the running
        // package is. Returning from it reaches onActivityResult with code 123.
        Uri uri = Uri.fromParts("package", "com.torbeto.dianniu", null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 123);
    }


    /**
     * 定位权限
     * @param activity
     * @return
     */
    public boolean getLocation(final FragmentActivity activity) {
        if(activity != null) {
            PermissionUtil permissionUtil = new PermissionUtil(activity);
            // Asks for fine and coarse location plus Wi-Fi state in one request. The grant
            // callback starts nothing here; denial and rationale both show the settings dialog.
            permissionUtil.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE}, new PermissionListener() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    PermissionUtils.this.showMsg(activity, "权限被拒绝，此功能不能正常使用。\n请点击\"设置\"-\"权限管理\"-打开所有权限");
                }

                @Override
                public void onShouldShowRationale(List<String> permissions) {
                    PermissionUtils.this.showMsg(activity, "权限被拒绝，此功能不能正常使用。\n请点击\"设置\"-\"权限管理\"-打开所有权限");
                }
            });
            return true;
        } else{
            return false;
        }
    }


}
