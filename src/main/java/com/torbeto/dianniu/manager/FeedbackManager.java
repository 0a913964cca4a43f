/*
 * Sends one piece of user feedback to the server. feedback wraps an ACCOUNT_FEEDBACK_ADD command,
 * carrying the account id, text, contact details, version and device type, in a token-stamped
 * Batch. It posts the Batch as a UTF-8 JSON body through HttpUtil. The single registered listener
 * learns only success, with no data, or failure with the code and message. The callbacks and the
 * add and remove methods share one listener field.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFeedback;
import com.torbeto.dianniu.listener.IFeedbackListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class FeedbackManager implements IFeedback {

    private Context mContext;
    private IFeedbackListener mListener;

    public FeedbackManager(Context context) {
        this.mContext = context;
    }

    /**
     * The capitalised parameter Content is sent under the lowercase key "content". Every string
     * goes out as given, so version and deviceType are whatever the caller supplies.
     */
    @Override
    public void feedback(int accountId, String Content, String contactWay, String version, String deviceType) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The order of these addArgs calls only fixes how the arguments are listed; each value
            // is sent under its own key.
            command.addAction(Action.ACCOUNT_FEEDBACK_ADD)
                    .addArgs("accountId", accountId)
                    .addArgs("content", Content)
                    .addArgs("contactWay", contactWay)
                    .addArgs("version", version)
                    .addArgs("deviceType", deviceType);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            // The response object is ignored; success means only that the request did not fail.
            @Override
            public void responseSucess(Object obj) {
                if (mListener != null) {
                    mListener.onFeedbackSuccess();
                }
            }

            @Override
            public void responseFailure(int code, String msg) {
                if (mListener != null) {
                    mListener.onFeedbackFailure(code, msg);
                }
            }
        });
    }

    @Override
    public boolean addFeedbackListener(IFeedbackListener listener) {
        // Replaces any earlier listener; null clears it and returns false.
        this.mListener = listener;
        return this.mListener != null;
    }

    @Override
    public boolean removeFeedbackListener(IFeedbackListener listener) {
        // A non-null argument clears the field whether or not it matches; null leaves it set.
        if (listener == null) {
            return false;
        } else {
            this.mListener = null;
            return true;
        }
    }
}
