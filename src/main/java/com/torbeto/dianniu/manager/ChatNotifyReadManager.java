/*
 * Marks one chat notification as read on the server. chatNotifyRead puts a single CHAT_NOTIFY_READ
 * command, carrying the notification id, into a Batch stamped with the cached token. It serializes
 * the Batch to a UTF-8 JSON body and hands it to HttpUtil. The outcome goes to at most one
 * listener, held in a field that the add and remove methods share and that the callbacks read only
 * when the response arrives.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IChatNotifyRead;
import com.torbeto.dianniu.listener.IChatNotifyReadListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class ChatNotifyReadManager implements IChatNotifyRead {

    /**
     * Used only as the context passed to each HttpUtil request.
     */
    private Context mContext;
    private IChatNotifyReadListener mListener;

    public ChatNotifyReadManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void chatNotifyRead(int notifyId) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The id is sent under the key "id"; apart from the token, no other value goes with
            // it.
            command.addAction(Action.CHAT_NOTIFY_READ).addArgs("id", notifyId);

            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                // The listener is read when the callback runs, not when the request is sent. A
                // listener added or removed in between decides who hears the result, and with none
                // set the result is dropped.
                if (mListener != null) {
                    mListener.onChatNotifyReadSuccess();
                }
            }

            @Override
            public void responseFailure(int code, String msg) {
                if (mListener != null) {
                    mListener.onChatNotifyReadFailure(code, msg);
                }
            }
        });
    }

    @Override
    public boolean addChatNotifyReadListener(IChatNotifyReadListener listener) {
        // Replaces any earlier listener; passing null clears the field and returns false.
        this.mListener = listener;
        return this.mListener != null;
    }

    @Override
    public boolean removeChatNotifyReadListener(IChatNotifyReadListener listener) {
        // Any non-null argument clears the field, whether or not it is the registered listener;
        // null leaves the field as it is.
        if (listener == null) {
            return false;
        } else {
            this.mListener = null;
            return true;
        }
    }
}
