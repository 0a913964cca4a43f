/*
 * Static helpers that open the app's detail, comment, report, profile and video screens with
 * explicit intents, plus a status bar tint and a mobile number check. Every value reaches the
 * target screen only as an extra under a fixed string key, so renaming a key here changes what
 * that screen receives. Each launcher builds its intent and calls startActivity on the given
 * context at once; only the video launcher can skip the launch.
 */
package com.torbeto.dianniu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.ui.AmDetailActivity;
import com.torbeto.dianniu.ui.HeadInfoActivity;
import com.torbeto.dianniu.ui.KnowDetailActivity;
import com.torbeto.dianniu.ui.QaDetailActivity;
import com.torbeto.dianniu.ui.ReportActivity;
import com.torbeto.dianniu.ui.SystemBarTintManager;
import com.torbeto.dianniu.ui.TCVodPlayerActivity;
import com.torbeto.dianniu.ui.TwoCommentKnowActivity;
import com.torbeto.dianniu.ui.TwoCommentQaActivity;
import com.torbeto.dianniu.video.DoubleUtils;

/**
 * 页面跳转
 */
public class ActivityUtils {

    /**
     * 跳转到举报页面
     *
     * @param context
     * @param type
     * @param id      需要举报的id
     */
    public static void intoReportActivity(Context context, int type, int id) {
        // The report type and the object id go under report-specific keys; both are plain ints, so
        // no null check is needed.
        Intent jbIntent = new Intent();
        jbIntent.putExtra("intent.report.type", type);
        jbIntent.putExtra("intent.report.objectid", id);
        jbIntent.setClass(context, ReportActivity.class);
        context.startActivity(jbIntent);
    }

    /**
     * 跳转到广告详情
     *
     * @param questId qa问题的Id
     * @param context
     */
    public static void intoAmDetailActivity(Context context, int type, int questId) {
        // Uses the same two keys as intoQaDetailActivity, so both detail screens get identically
        // shaped extras; only the target class differs.
        Intent contentIntent = new Intent();
        contentIntent.putExtra("bundle_questId", questId);
        contentIntent.putExtra("bundle_type", type);
        contentIntent.setClass(context, AmDetailActivity.class);
        context.startActivity(contentIntent);
    }

    /**
     * 跳转到知识详情
     *
     * @param knowledgeData knowledgeData
     */
    public static void intoKnowDetailActivity(Context context, int type, KnowledgeData knowledgeData) {

        // Only the item's id is sent, under "intent.id"; knowledgeData must be non-null, and the
        // type argument is not put into the intent.
        Intent intent = new Intent();
        intent.putExtra("intent.id", knowledgeData.getId());
        intent.setClass(context, KnowDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到 QA详情
     *
     * @param context  context
     * @param questId  questId
     */
    public static void intoQaDetailActivity(Context context, int type, int questId) {

        Intent contentIntent = new Intent();
        contentIntent.putExtra("bundle_questId", questId);
        contentIntent.putExtra("bundle_type", type);
        contentIntent.setClass(context, QaDetailActivity.class);
        context.startActivity(contentIntent);
    }

    /**
     * 跳转到二级评论页面
     *
     * @param questId
     * @param pid
     * @param type
     * @param data
     * @param mContext
     */
    public static void intoTwoCommentActivity(Context mContext, int questId, int pid, int type, QuestAnswerListData data) {
        // data and data.userInfo must be non-null, since their fields are read without checks. The
        // type value is both sent under "bundle.advert" and used below to choose the screen.
        Intent intent = new Intent();
        intent.putExtra("bundle_questId", questId);
        intent.putExtra("intent.id", pid);
        intent.putExtra("bundle.advert", type);
        // Bundle.putInt takes a primitive int, so unboxing a null anonymous would throw a
        // NullPointerException; it is defaulted to 0 first. This writes back into the caller's
        // data object.
        if (data.anonymous == null) {
            data.anonymous = 0;
        }

        // The answer's fields travel in a nested Bundle under "bundle.data". Some keys differ from
        // the field names: answerImgs goes under "bundle_questImgs", childrensCount under
        // "bundle_answerCount", anonymous under "bundle.type" and sex under "intent_sex".
        Bundle bundle = new Bundle();
        bundle.putInt("bundle.id", data.id);
        bundle.putString("bundle_headPic", data.userInfo.headPic);
        bundle.putInt("bundle_accountId", data.userInfo.accountId);
        bundle.putString("bundle_realName", data.userInfo.realName);
        bundle.putString("bundle_label", data.userInfo.label);
        bundle.putInt("intent_sex", data.userInfo.sex);
        bundle.putInt("bundle_partner", data.userInfo.partner);
        bundle.putBoolean("bundle_isIndustryAuthority", data.userInfo.isIndustryAuthority);
        bundle.putString("bundle_content", data.content);
        bundle.putString("bundle_questImgs", data.answerImgs);
        bundle.putString("bundle_noticeJson", data.noticeJson);
        bundle.putInt("bundle_goodCount", data.goodCount);
        bundle.putInt("bundle_isGood", data.isGood);
        bundle.putInt("bundle_answerCount", data.childrensCount);
        bundle.putInt("bundle.type", data.anonymous);
        intent.putExtra("bundle.data", bundle);

        // TYPE_KNOW (3) opens TwoCommentKnowActivity; every other value, including TYPE_AM (1) and
        // TYPE_QUEST (2), opens TwoCommentQaActivity.
        if (type == AnswerListType.TYPE_KNOW)
            intent.setClass(mContext, TwoCommentKnowActivity.class);
        else intent.setClass(mContext, TwoCommentQaActivity.class);

        mContext.startActivity(intent);
    }

    /**
     * 跳转到个人详情页面
     *
     * @param accountId
     * @param context
     */
    public static void intoHeadInfoActivity(Integer accountId, Context context) {
        // accountId is a boxed Integer, so Java's overload rules pick putExtra(String,
        // Serializable) over the int version; a null id is stored as null instead of throwing.
        Intent headIntent = new Intent();
        headIntent.putExtra("com.intent.friendId", accountId);
        headIntent.setClass(context, HeadInfoActivity.class);
        context.startActivity(headIntent);
    }

    /**
     * 设置状态栏的颜色
     *
     * @param me
     */
    public static void setStatusBarColor(Activity me) {
        // Translucent status bars exist from API 19; on older versions nothing is changed.
        if (Build.VERSION.SDK_INT >= 19) {
// 透明状态栏
            Utils.setTranslucentStatus(me, true);

// 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(me);
// 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
// 设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.title_bg);
        }
    }

    /**
     * 检查手机号
     *
     * @param mContext 上下文
     * @param mobile   手机号
     * @return 返回boolean值
     */
    public static boolean authMobile(Context mContext, String mobile) {
        // ret stays false on every failure path, and each failure shows a toast: a null number
        // uses register_error_1, a non-matching one uses login_error_1.
        boolean ret = false;
        if (mobile == null) {
            Notification.toast(mContext, mContext.getResources().getString(R.string.register_error_1));
        } else {
            // matches() must cover the whole string, and the alternation 10|11|...|19 accepts any
            // second digit, so this means exactly 11 digits starting with 1. For example,
            // "13812345678" passes, while a 10-digit number or one starting with 2 fails; an empty
            // string also fails, with login_error_1.
            boolean ismobile = mobile.matches("^(10|11|12|13|14|15|16|17|18|19)\\d{9}$");
            if (ismobile) {
                ret = true;
            } else {
                Notification.toast(mContext, mContext.getResources().getString(R.string.login_error_1));
            }
        }
        return ret;
    }

    /**
     * 播放视频
     *
     * @param response QaResponse实体类
     */
    public static void intoVideoPlayActivity(Context context, QaResponse response) {
        // response and response.userInfo must be non-null. The bundle is filled before the click
        // check, so it is built even when the launch is skipped. Sex goes under "bundle_sex" here
        // but under "intent_sex" in the comment bundle above.
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_questId", response.id);
        bundle.putString("bundle_videoUrl", response.videoUrl);
        bundle.putString("bundle_questImgs", response.questImgs);
        bundle.putInt("bundle_accountId", response.userInfo.accountId);
        bundle.putString("bundle_headPic", response.userInfo.headPic);
        bundle.putInt("bundle_isFollow", response.userInfo.isFollow);
        bundle.putInt("bundle_isGood", response.isGood);
        bundle.putInt("bundle_goodCount", response.goodCount);
        bundle.putInt("bundle_answerCount", response.answerCount);
        bundle.putInt("bundle_forwardCount", response.forwardCount);
        bundle.putString("bundle_realName", response.userInfo.realName);
        bundle.putString("bundle_label", response.userInfo.label);
        bundle.putInt("bundle_sex", response.userInfo.sex);
        bundle.putInt("bundle_partner", response.userInfo.partner);
        bundle.putString("bundle_content", response.content);
        // The player opens only when DoubleUtils.isFastDoubleClick() returns false; otherwise the
        // call does nothing.
        if (!DoubleUtils.isFastDoubleClick()) {
            Intent intent = new Intent();
            intent.setClass(context, TCVodPlayerActivity.class);
            intent.putExtra("bundle.data", bundle);
            context.startActivity(intent);
        }
    }
}
