/*
 * Fetches the details of one question and delivers them as a QaResponse to one listener.
 * questDetail sends accountId and questId in a single Command wrapped with the cached token,
 * serialises it to UTF-8 JSON and passes it to HttpUtil.req. The success callback parses the
 * payload with JsonUtil.toObject before checking the listener. Failures forward the error code and
 * message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQuestDetail;
import com.torbeto.dianniu.listener.IQuestDetailListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 问题详情
 *
 */
public class QuestDetailManager implements IQuestDetail {
    private Context mContext = null;
    /**
     * The single receiver for detail results. addQuestDetailListener sets it and
     * removeQuestDetailListener clears it.
     */
    private IQuestDetailListener mListener = null;

    public QuestDetailManager( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void questDetail(int accountId, int questId) {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // Uses the same argument keys as the delete and like requests; only the action
            // differs.
            command.addAction(Action.ACCOUNT_QUEST_DETAIL)
                    .addArgs("accountId", accountId)
                    .addArgs("questId", questId);
            batch.addCommand(command);
            in = new StringEntity(batch.toJson(), HTTP.UTF_8);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, in, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // The payload is read as one object, not a list.
                QaResponse data = JsonUtil.toObject(obj, QaResponse.class);
                if (mListener != null) {
                    mListener.onQuestDetailSuccess(data);
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    mListener.onQuestDetailFailure(error_code, errorMessage);
                }
            }
        });
    }

    /**
     * Overwrites any earlier listener. A null argument leaves none and returns false.
     */
    @Override
    public boolean addQuestDetailListener( IQuestDetailListener listener ) {
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeQuestDetailListener( IQuestDetailListener listener ) {
        // A null argument returns false and keeps the listener. Anything else removes it.
        if ( listener == null ) {
            return false;
        }

        mListener = null;
        return true;
    }
}
