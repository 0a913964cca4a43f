/*
 * Follows another account. follow sends a token-stamped Batch with one ACTION_ACCOUNT_FOLLOW_ADD
 * command carrying the target's id, as a UTF-8 JSON body through HttpUtil. On success the response
 * is parsed into FollowStatusData, and its follow id and status go to the single registered
 * listener. On failure the code and message are passed on. The add and remove methods share the
 * listener field that the callbacks read.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.FollowStatusData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFollow;
import com.torbeto.dianniu.listener.IFollowListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class FollowManager implements IFollow {

    private Context mContext;
    private IFollowListener mListener;

    public FollowManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void follow(int followId) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The target account's id is sent under the key "followId"; it is the only argument.
            command.addAction(Action.ACTION_ACCOUNT_FOLLOW_ADD).addArgs("followId", followId);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                // The listener receives the id and status read from the parsed response, not the
                // followId argument passed to follow.
                FollowStatusData statusData = JsonUtil.toObject(obj, FollowStatusData.class);
                // The field is read at callback time, so whichever listener is set when the
                // response arrives is the one notified.
                if (mListener != null) {
                    mListener.onFollowSuccess(statusData.getFollowId(), statusData.getFollowStatus());
                }
            }

            @Override
            public void responseFailure(int code, String msg) {
                if (mListener != null) {
                    mListener.onFollowFailure(code, msg);
                }
            }
        });
    }

    @Override
    public boolean addFollowListener(IFollowListener listener) {
        // Replaces any earlier listener; null clears it and returns false.
        this.mListener = listener;
        return this.mListener != null;
    }

    @Override
    public boolean removeFollowListener(IFollowListener listener) {
        // Any non-null argument clears the field, registered or not; null leaves it untouched.
        if (listener == null) {
            return false;
        } else {
            this.mListener = null;
            return true;
        }
    }

}
