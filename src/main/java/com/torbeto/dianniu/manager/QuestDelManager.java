/*
 * Asks the server to delete one question for an account and tells a single listener whether it
 * worked. deleteQuest sends accountId and questId in one Command inside a Batch carrying the
 * cached token. It posts the UTF-8 JSON through HttpUtil.req, ignores the success payload and
 * calls only onQuestDelSuccess.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQuestDel;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 删除问题
 *
 */
public class QuestDelManager implements IQuestDel {
    private Context mContext = null;
    /**
     * Holds one listener; add replaces it and remove clears it.
     */
    private IQuestDelListener mListener = null;

    public QuestDelManager( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void deleteQuest(int accountId, int questId) {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // Both ids travel as ints under the keys accountId and questId.
            command.addAction(Action.ACCOUNT_ACCOUNT_QUEST_DEL)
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
                // The response object is not read, so success carries no data to the listener.
                if (mListener != null) {
                    mListener.onQuestDelSuccess();
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    mListener.onQuestDelFailure(error_code, errorMessage);
                }
            }
        });
    }

    /**
     * Passing null clears the listener and returns false.
     */
    @Override
    public boolean addQuestDelListener( IQuestDelListener listener ) {
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeQuestDelListener( IQuestDelListener listener ) {
        // Only null is refused. Any other listener clears the field, even if it was not the one
        // added.
        if ( listener == null ) {
            return false;
        }

        mListener = null;
        return true;
    }
}
