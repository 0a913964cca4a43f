/*
 * Sends the ACCOUNT_KNOWLEDGE_ANSWER_GOOD action for an account and one knowledge answer, and
 * tells a single listener whether the server accepted it. knowAnswerGood puts both ids into one
 * command inside a batch stamped with the cached token, encodes it as UTF-8 JSON and issues it
 * through HttpUtil. The success callback carries no data, and the failure callback passes the
 * error number and description straight through.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowAnswerGood;
import com.torbeto.dianniu.listener.IKnowAnswerGoodListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class KnowAnswerGoodManger implements IKnowAnswerGood {

    /**
     * Stored exactly as passed in, so the caller's Context stays referenced for as long as this
     * manager lives.
     */
    private Context mContext;
    private IKnowAnswerGoodListener mListener;

    public KnowAnswerGoodManger(Context ctx){
        mContext = ctx;
    }

    @Override
    public void knowAnswerGood(int accountId, int knowledgeAnswerId) {
        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());

            Command command = new Command();
            command.addAction(Action.ACCOUNT_KNOWLEDGE_ANSWER_GOOD)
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
                    mListener.onKnowAnswerGoodSuccess();
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    mListener.onKnowAnswerGoodFailure(errorno, description);
                }
            }
        });
    }

    @Override
    public boolean addKnowAnswerGoodListener(IKnowAnswerGoodListener listener) {
        // Replaces any earlier listener; null empties the slot and returns false.
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeKnowAnswerGoodListener(IKnowAnswerGoodListener listener) {
        // Any non-null argument clears the slot whether or not it matches the stored listener.
        if(listener == null){
            return false;
        }
        mListener = null;

        return true;
    }
}
