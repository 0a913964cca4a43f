/*
 * Deletes one answer under a knowledge post on behalf of an account and reports the outcome to a
 * single listener. knowAnswerDel sends accountId and knowledgeAnswerId as one command in a batch
 * carrying the cached token, serialized to UTF-8 JSON and passed to HttpUtil. The success path
 * ignores the reply body, while the failure path forwards the server's error number and
 * description.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowAnswerDel;
import com.torbeto.dianniu.listener.IKnowAnswerDelListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class KnowAnswerDelManger implements IKnowAnswerDel {

    /**
     * Stored exactly as passed in, so the caller's Context stays referenced for as long as this
     * manager lives.
     */
    private Context mContext;
    private IKnowAnswerDelListener mListener;

    public KnowAnswerDelManger(Context ctx){
        mContext = ctx;
    }

    @Override
    public void knowAnswerDel(int accountId, int knowledgeAnswerId) {
        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());

            Command command = new Command();
            command.addAction(Action.ACCOUNT_KNOWLEDGE_ANSWER_DEL)
                    .addArgs("accountId",accountId).addArgs("knowledgeAnswerId", knowledgeAnswerId);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil util = new HttpUtil();
        util.req(mContext, entity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object t) {

                if(mListener != null){
                    mListener.onKnowAnswerDelSuccess();
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    mListener.onKnowAnswerDelFailure(errorno, description);
                }
            }
        });
    }

    @Override
    public boolean addknowAnswerDelListener(IKnowAnswerDelListener listener) {
        // Replaces any earlier listener; null empties the slot and returns false.
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeknowAnswerDelListener(IKnowAnswerDelListener listener) {
        // Any non-null argument clears the slot whether or not it matches the stored listener.
        if(listener == null){
            return false;
        }
        mListener = null;

        return true;
    }

}
