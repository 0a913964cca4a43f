/*
 * Sends a like for one question on behalf of an account and reports success or failure to one
 * listener. good builds a Batch with the cached token and a single Command carrying accountId and
 * questId, posts it as UTF-8 JSON through HttpUtil.req, and ignores the success payload. Its
 * listener methods are named addQaListener and removeQaListener but take an IQuestGoodListener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQuestGood;
import com.torbeto.dianniu.listener.IQuestGoodListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 喜欢
 *
 */
public class QuestGoodManager implements IQuestGood {
    private Context mContext = null;
    /**
     * Only one listener is held, and each add call replaces it.
     */
    private IQuestGoodListener mListener = null;

    public QuestGoodManager( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void good(int accountId, int questId) {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The like is identified by the two ids alone; nothing else is sent.
            command.addAction(Action.ACTION_ACCOUNT_QUEST_GOOD_ADD)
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
                // Success passes no data to the listener.
                if (mListener != null) {
                    mListener.onGoodSuccess();
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    mListener.onGoodFailure(error_code, errorMessage);
                }
            }
        });
    }

    /**
     * Null clears the listener and yields false.
     */
    @Override
    public boolean addQaListener(IQuestGoodListener listener) {
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeQaListener(IQuestGoodListener listener) {
        // Any non-null argument clears the field, whether or not it matches the stored listener.
        if ( listener == null ) {
            return false;
        }

        mListener = null;

        return true;
    }


}
