/*
 * Deletes one knowledge post for an account and reports the result to at most one listener.
 * knowledgeDel puts accountId and knowledgeId into one command within a batch stamped with the
 * cached session token, serializes it as UTF-8 JSON and hands it to HttpUtil. The response handler
 * ignores the reply body on success and forwards the error number and description on failure, each
 * time reading mListener as it stands then.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowledgeDel;
import com.torbeto.dianniu.listener.IKnowledgeDelListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class KnowDelManager implements IKnowledgeDel {

    private Context mContext;
    private IKnowledgeDelListener mListener;

    public KnowDelManager(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void knowledgeDel(int accountId, int knowledgeId) {

        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            
            Command command = new Command();
            command.addAction(Action.ACCOUNT_KNOWLEDGE_DEL)
                    .addArgs("accountId",accountId)
                    .addArgs("knowledgeId", knowledgeId);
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
                    mListener.onKnowledgeDelSuccess();
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    mListener.onKnowledgeDelFailure(errorno, description);
                }
            }
        });
    }

    @Override
    public boolean addKnowledgeDelListener(IKnowledgeDelListener listener) {
        // Replaces any earlier listener; null empties the slot and returns false.
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeKnowledgeDelListener(IKnowledgeDelListener listener) {
        // Any non-null argument clears the slot whether or not it matches the stored listener.
        if(listener == null){
            return false;
        }
        mListener = null;

        return true;
    }

}
