/*
 * Asks the server to enroll an account in an activity and reports success or failure to a single
 * registered listener. joinActivity packs accountId and activityId into one command under the
 * cached token, serializes the batch as UTF-8 JSON and issues it through HttpUtil. The response
 * handler checks mListener only when the reply comes back, so a listener added or removed in
 * between decides who is told.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJoinActivity;
import com.torbeto.dianniu.listener.IJoinActivityListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JoinActivityManager implements IJoinActivity {

    private Context mContext;
    private IJoinActivityListener mListener;

    public JoinActivityManager(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void joinActivity(int accountId, int activityId) {

        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());

            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_ACTIVITY_JOIN)
                    .addArgs("accountId", accountId)
                    .addArgs("activityId", activityId);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil util = new HttpUtil();
        util.req(mContext, entity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object t) {
                // The reply object t is ignored; the listener gets no data, only the success
                // signal.
                if(mListener != null){
                    mListener.onJoinActivitySuccess();
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    mListener.onJoinActivityFailure(errorno, description);
                }
            }
        });
    }

    @Override
    public boolean addJoinActivityListener(IJoinActivityListener listener) {
        // Replaces any earlier listener; null empties the slot and returns false.
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeJoinActivityListener(IJoinActivityListener listener) {
        // Any non-null argument clears the slot whether or not it matches the stored listener.
        if (listener == null) {
            return false;
        }
        mListener = null;

        return true;
    }

}
