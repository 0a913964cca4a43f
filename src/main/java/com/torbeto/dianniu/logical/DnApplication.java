/*
 * Runs once per process, before any activity. onCreate stores the application context in a static
 * field and copies the server and CDN base urls from string resources into static fields of
 * HttpUtil and GlobalContext. It then starts the upload service asynchronously and registers two
 * IM callbacks. Code that reads getContext, wantuService or those urls relies on onCreate having
 * run first. The message listener keeps only System conversation messages from each batch, applies
 * score and industry-authority changes to the global user data, and rebroadcasts the raw text for
 * FourthFragment.
 */
package com.torbeto.dianniu.logical;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.media.WantuService;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserStatusListener;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.SyncInfoData;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.tabstrip.fragments.FourthFragment;
import com.torbeto.dianniu.ui.ActDialog;
import com.torbeto.dianniu.utils.JsonUtil;

import java.util.List;

/**
 * The application: keeps the application context for the static helpers, points the app at its
 * server, sets up the upload service, offers to log in again (ActDialog) when IM signs this
 * device out because the account logged in elsewhere, and hands the server's System messages
 * (SyncInfoData: changed points, certification or partner level) on to the "me" tab.
 */
public class DnApplication extends Application {

    /**
     * Set in onCreate; null until then.
     */
    private static Context context;

    public static WantuService wantuService;

    private final TIMMessageListener syncListener = new TIMMessageListener() {
        @Override
        public void onNewMessages(List<TIMMessage> messages) {
            for (TIMMessage m : messages) {
                if (m.getConversation().getType() != TIMConversationType.System) {
                    continue;
                }
                SyncInfoData data = JsonUtil.toObject(m.getText(), SyncInfoData.class);
                // A message whose text doesn't parse, or whose args is missing or not a JSON
                // object, is skipped without a broadcast.
                if (data == null || data.args == null || !data.args.isJsonObject()) {
                    continue;
                }
                JsonObject args = data.args.getAsJsonObject();
                // Both keys are optional; a System message with neither is still broadcast.
                if (args.has("syncScore")) {
                    new GlobalUserData().setScore(args.get("syncScore").getAsInt());
                }
                if (args.has("syncIndustryAuth")) {
                    GlobalContext.setIndustryAuthority(args.get("syncIndustryAuth").getAsBoolean());
                }
                Intent intent = new Intent(FourthFragment.ACTION_SCORE_UPDATE);
                // The extra carries the whole message text, so the receiver parses it again.
                intent.putExtra(FourthFragment.INTENT_DATA, m.getText());
                sendBroadcast(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HttpUtil.serverUrl = getString(R.string.server_url);
        GlobalContext.cdndownUrl = getString(R.string.cdn_url);
        wantuService = WantuService.getInstance();
        wantuService.asyncInit(this);
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Intent intent = new Intent(context, ActDialog.class);
                // Android requires this flag when an activity is started from a non-activity
                // context such as this application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // The listener is held in a field, so this same instance stays registered for the life of
        // the process.
        TIMManager.getInstance().addMessageListener(syncListener);
    }

    public static Context getContext() {
        return context;
    }
}
