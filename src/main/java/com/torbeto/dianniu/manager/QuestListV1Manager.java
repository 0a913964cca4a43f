/*
 * Requests the question list through the V1 action and passes the parsed result to one listener.
 * questList puts type, refresh and lastUpdateDate on a single Command, wraps it with the cached
 * token in a Batch and sends the UTF-8 JSON through HttpUtil.req. On success it converts the
 * payload into one QuestV1Data object. Unlike QaManager it receives a wrapper object rather than a
 * list, and it sends no page or rows arguments.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QuestV1Data;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQuestListV1;
import com.torbeto.dianniu.listener.IQuestListV1Listener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 响应答疑问题列表
 *
 */
public class QuestListV1Manager implements IQuestListV1 {
    private Context mContext = null;
    /**
     * Receives each result and is replaced by every add call.
     */
    private IQuestListV1Listener mListener = null;

    public QuestListV1Manager( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    /**
     * lastUpdateDate and refresh are Strings passed through as given, so their format is whatever
     * the caller supplies.
     */
    @Override
    public void questList(int type,String lastUpdateDate,String refresh) {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_QUEST_LIST_V1)
                    .addArgs("type", type)
                    .addArgs("refresh", refresh)
                    .addArgs("lastUpdateDate", lastUpdateDate);
            batch.addCommand(command);
            in = new StringEntity(batch.toJson(), HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, in, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // The whole payload is mapped to QuestV1Data and handed over as is.
                QuestV1Data data = JsonUtil.toObject(obj, QuestV1Data.class);
                if (mListener != null) {
                    mListener.onQuestListV1Success(data);
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    mListener.onQuestListV1Failure(error_code, errorMessage);
                }
            }
        });

    }

    /**
     * Returns false for null, which also removes the current listener.
     */
    @Override
    public boolean addQuestListV1Listener( IQuestListV1Listener listener ) {
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeQuestListV1Listener( IQuestListV1Listener listener ) {
        // Null is rejected. Any other value clears the listener, whichever one it is.
        if ( listener == null ) {
            return false;
        }

        mListener = null;
        return true;
    }

}
