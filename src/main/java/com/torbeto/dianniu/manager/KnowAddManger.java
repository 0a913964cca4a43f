/*
 * Submits a knowledge post for an account and hands the server's returned record, parsed as
 * KnowledgeData, to a single listener. knowledgeAdd sends accountId, id, subject, content and
 * noticeJson as arguments of one command in a token-stamped batch encoded as UTF-8 JSON. That
 * batch goes to HttpUtil, whose callback either converts the reply or forwards the error number
 * and description.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowledgeAdd;
import com.torbeto.dianniu.listener.IKnowledgeAddListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class KnowAddManger implements IKnowledgeAdd {

    private Context mContext;
    private IKnowledgeAddListener mListener;

    public KnowAddManger(Context ctx){
        mContext = ctx;
    }

    /**
     * id is an Integer, unlike accountId, so a caller can pass null for it; the value is handed to
     * addArgs as given.
     */
    @Override
    public void knowledgeAdd(int accountId, Integer id, String subject, String content, String noticeJson) {

        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            
            Command command = new Command();
            command.addAction(Action.ACCOUNT_KNOWLEDGE_ADD)
                    .addArgs("accountId",accountId)
                    .addArgs("id", id)
                    .addArgs("subject",subject)
                    .addArgs("content",content)
                    .addArgs("noticeJson", noticeJson);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil util = new HttpUtil();
        util.req(mContext, entity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object t) {

                // Parsing happens before the listener check, so the conversion is done even when
                // nobody is registered.
                KnowledgeData knowledge = JsonUtil.toObject(t, KnowledgeData.class);

                if(mListener != null){
                    mListener.onKnowledgeAddSuccess(knowledge);
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    mListener.onKnowledgeAddFailure(errorno, description);
                }
            }
        });
    }

    @Override
    public boolean addKnowledgeAddListener(IKnowledgeAddListener listener) {
        // Replaces any earlier listener; null empties the slot and returns false.
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeKnowledgeAddListener(IKnowledgeAddListener listener) {
        // Any non-null argument clears the slot whether or not it matches the stored listener.
        if(listener == null){
            return false;
        }
        mListener = null;

        return true;
    }

}
