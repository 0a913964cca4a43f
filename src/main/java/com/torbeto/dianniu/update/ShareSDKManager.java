package com.torbeto.dianniu.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.Notification;

/**
 * 功能：分享
 * 通过系统分享面板（Intent.ACTION_SEND）分享文字和链接，分享到微信、QQ 时直接交给对应应用。
 * 分享的链接是调用方给出的图片地址；type 与 id 标明被分享的内容（1 问答、2 名片、3 邀请、
 * 4 职位、5 招聘、6 活动、7 动态、8 知识、9 试用、10 视频、11 疯语），邀请时给出邀请人的账号id；
 * 本应用没有可供打开的分享网页，所以它们不写入分享的文字。
 */
public class ShareSDKManager {

    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";

    private static ShareSDKManager instance;

    public static ShareSDKManager getInstance() {
        if (instance == null) {
            instance = new ShareSDKManager();
        }
        return instance;
    }

    /**
     * 分享一条内容
     *
     * @param context  上下文
     * @param content  分享的文字
     * @param type     内容类型
     * @param imageUrl 内容的图片地址，作为分享的链接
     * @param id       内容id
     */
    public void showShare(Context context, String content, int type, String imageUrl, int id) {
        share(context, buildText(content, imageUrl), null);
    }

    /**
     * 邀请好友使用本应用
     *
     * @param context   上下文
     * @param accountId 邀请人的账号id
     */
    public void shareApp(Context context, int accountId) {
        share(context, context.getResources().getString(R.string.app_share_content), null);
    }

    /**
     * 分享到 QQ，未安装 QQ 时打开系统分享面板
     */
    public void showShareToQQ(Context context, String content, String imageUrl, int accountId) {
        share(context, buildText(content, imageUrl), PACKAGE_QQ);
    }

    /**
     * 分享到微信，未安装微信时打开系统分享面板
     */
    public void showShareToWechat(Context context, String content, String imageUrl, int accountId) {
        share(context, buildText(content, imageUrl), PACKAGE_WECHAT);
    }

    /**
     * The text first, then the link on its own line; either may be missing.
     */
    private String buildText(String content, String link) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            text.append(content);
        }
        if (!TextUtils.isEmpty(link)) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(link);
        }
        return text.toString();
    }

    /**
     * @param targetPackage the app to hand the text to directly, or null for the chooser. When
     *                      that app is not installed the chooser is shown instead.
     */
    private void share(Context context, String text, String targetPackage) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, text);

        Intent intent = null;
        if (targetPackage != null) {
            send.setPackage(targetPackage);
            if (send.resolveActivity(context.getPackageManager()) != null) {
                intent = send;
            } else {
                send.setPackage(null);
            }
        }
        if (intent == null) {
            intent = Intent.createChooser(send, context.getResources().getString(R.string.share));
        }
        // A context that is not an activity (e.g. the application) needs a new task to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Notification.toast(context, "没有可以分享的应用");
        }
    }
}
