/*
 * Each checkUpdate call runs one update check through a fresh CheckUpdateManager, with this object
 * as its callback. If the server reports a newer version with a download address, a confirm dialog
 * opens, and its positive button queues the APK with the system DownloadManager. The
 * ICheckCompletedListener hears checkCompleted, noCheck or noPermission. Remove the listener with
 * removeCheckListener when the owning screen goes away; that also unhooks any check still running.
 */
package com.torbeto.dianniu.update;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.VersionData;
import com.torbeto.dianniu.listener.ICheckUpdateListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.CheckUpdateManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

/**
 * 功能：检查更新
 * 向服务器查询最新版本（soft.update.check），比本机版本新时提示下载，下载交给系统下载管理器，
 * 完成后可在通知栏点击安装。
 */
public class UpdateManager implements ICheckUpdateListener {

    private Context mContext;
    /**
     * Holds one listener; addCheckListener replaces any earlier one, and while it is null results
     * are only shown, not reported.
     */
    private ICheckCompletedListener mListener;
    private CheckUpdateManager checkUpdateManager;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void addCheckListener(ICheckCompletedListener listener) {
        this.mListener = listener;
    }

    /**
     * Also drops a check still under way, so its answer no longer opens a dialog.
     */
    public void removeCheckListener() {
        this.mListener = null;
        if (checkUpdateManager != null) {
            checkUpdateManager.removeCheckUpdateListener(this);
        }
    }

    /**
     * 检查更新，结果通过 ICheckCompletedListener 返回
     */
    public void checkUpdate() {
        // Unhooks the previous check first, so two quick calls do not both open a dialog; only the
        // latest check's answer is handled.
        if (checkUpdateManager != null) {
            checkUpdateManager.removeCheckUpdateListener(this);
        }
        checkUpdateManager = new CheckUpdateManager(mContext);
        checkUpdateManager.addCheckUpdateListener(this);
        checkUpdateManager.checkUpdate();
    }

    @Override
    public void onCheckSuccess(VersionData versionData) {
        // Example: a server versionCode of 12 against a local 11, with a download address, opens
        // the dialog. An equal 11 against 11, a null answer or an empty address reports noCheck
        // instead.
        if (versionData != null && versionData.getVersionCode() > Utils.getVersionCode(mContext)
                && !TextUtils.isEmpty(versionData.getDownloadUrl())) {
            showUpdateDialog(versionData);
            if (mListener != null) {
                // checkCompleted is sent as soon as the dialog is shown, before the user picks
                // update or later.
                mListener.checkCompleted();
            }
        } else if (mListener != null) {
            mListener.noCheck();
        }
    }

    @Override
    public void onCheckFailure(int errorCode, String description) {
        // A failure also ends with checkCompleted, not noCheck; the server's description is shown
        // when it is present.
        Notification.toast(mContext, TextUtils.isEmpty(description) ? "检查更新失败，请稍后再试" : description);
        if (mListener != null) {
            mListener.checkCompleted();
        }
    }

    private void showUpdateDialog(final VersionData versionData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("发现新版本 " + (versionData.getVersionName() == null ? "" : versionData.getVersionName()));
        builder.setMessage(TextUtils.isEmpty(versionData.getDescription()) ? "是否下载新版本？" : versionData.getDescription());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                download(versionData);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The file goes to the public Downloads folder, which before Android 10 needs the storage
     * permission; without it the listener hears noPermission and nothing is downloaded.
     */
    private void download(VersionData versionData) {
        // The permission is only checked here, never requested; the listener's noPermission is the
        // place to ask for it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (mListener != null) {
                mListener.noPermission();
            }
            return;
        }
        String url = versionData.getDownloadUrl();
        // A bare file name is a file on the CDN, as for the other addresses of this app.
        if (-1 == url.indexOf("http")) {
            // Example: a download address of "app.apk" becomes cdndownUrl followed by "app.apk";
            // any address containing "http" anywhere is used as it is.
            url = GlobalContext.cdndownUrl + url;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(mContext.getResources().getString(R.string.app_name) + " " + (versionData.getVersionName() == null ? "" : versionData.getVersionName()));
        request.setMimeType("application/vnd.android.package-archive");
        // Keeps the download notification visible after completion, which is where the user taps
        // to install.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name carries the version code, so versionCode 12 saves as the package name
        // followed by "-12.apk" and different versions do not share a name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                mContext.getPackageName() + "-" + versionData.getVersionCode() + ".apk");
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            Notification.toast(mContext, "无法下载，请稍后再试");
            return;
        }
        downloadManager.enqueue(request);
        Notification.toast(mContext, "正在下载新版本，完成后请在通知栏点击安装");
    }

    public interface ICheckCompletedListener {
        /**
         * 检查完成（已提示下载新版本，或检查失败已提示）
         */
        void checkCompleted();

        /**
         * 当前已是最新版本
         */
        void noCheck();

        /**
         * 没有存储权限，无法下载
         */
        void noPermission();
    }
}
