/*
 * Stand-in for the chat helpers' conversation-list presenter: loads the list from the IM
 * replacement into the view, and passes each new message on to it while the presenter is in use
 * (TIMManager holds it weakly, so it stops hearing once the view has let it go).
 */
package com.tencent.qcloud.timchat.utils;

import android.util.Log;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.Collections;
import java.util.List;

public class ConversationPresenter implements TIMMessageListener {
    private static final String TAG = "ConversationPresenter";
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        TIMManager.getInstance().addMessageListener(this);
    }

    public void getConversation() {
        TIMManager.getInstance().getConversationList(new TIMValueCallBack<List<TIMConversation>>() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "conversation list: " + code + " " + desc);
                view.initView(Collections.<TIMConversation>emptyList());
                view.refresh();
            }

            @Override
            public void onSuccess(List<TIMConversation> list) {
                view.initView(list);
                for (TIMConversation c : list) {
                    if (c.getLastMsg() != null) {
                        view.updateMessage(c.getLastMsg());
                    }
                }
                view.refresh();
            }
        });
    }

    /** asks for the names and head pictures of the identifiers; they reach updateHeadUrlAndName */
    public void reqUserProfile(List<String> identifiers) {
        TIMManager.getInstance().getUsersProfile(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "profiles: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                view.updateHeadUrlAndName(profiles);
            }
        });
    }

    /** takes the conversation off the list without deleting its messages; returns whether it was known */
    public boolean delConversationNot(TIMConversationType type, String identify) {
        boolean known = TIMManager.getInstance().deleteConversation(type, identify);
        view.removeConversation(identify);
        view.refresh();
        return known;
    }

    @Override
    public void onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage m : messages) {
            view.updateMessage(m);
        }
    }
}
