/*
 * Requests one page of answers for a knowledge post and delivers them as QuestAnswerListData
 * objects to a single listener. knowAnswerList sends accountId, knowledgeId, page, rows and pid as
 * one command in a token-stamped batch encoded as UTF-8 JSON. The paging values are passed through
 * as given, with no range check here. On reply, the raw result is converted to a list before the
 * listener is looked up, while errors are forwarded unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowAnswerList;
import com.torbeto.dianniu.listener.IKnowAnswerListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class KnowAnswerListManger implements IKnowAnswerList {

    private Context mContext;
    private IKnowAnswerListListener mListener;

    public KnowAnswerListManger(Context ctx){
        mContext = ctx;
    }

    @Override
    public void knowAnswerList(int accountId, int knowledgeId, int page, int rows, int pid) {

        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            
            Command command = new Command();
            command.addAction(Action.ACCOUNT_KNOWLEDGE_ANSWER_LIST)
                    .addArgs("accountId",accountId)
                    .addArgs("knowledgeId", knowledgeId)
                    .addArgs("page",page)
                    .addArgs("rows",rows)
                    .addArgs("pid", pid);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil util = new HttpUtil();
        util.req(mContext, entity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object t) {

                // Conversion runs even when no listener is registered, in which case the parsed
                // list is dropped.
                List<QuestAnswerListData> knowLedgeList =  
                        JsonUtil.toObjectList(
                                t, QuestAnswerListData.class);

                if(mListener != null){
                    mListener.onKnowAnswerListSuccess(knowLedgeList);
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    mListener.onKnowAnswerListFailure(errorno, description);
                }
            }
        });
    }

    @Override
    public boolean addknowAnswerListListener(IKnowAnswerListListener listener) {
        // Replaces any earlier listener; null empties the slot and returns false.
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeknowAnswerListListener(IKnowAnswerListListener listener) {
        // Any non-null argument clears the slot whether or not it matches the stored listener.
        if(listener == null){
            return false;
        }
        mListener = null;

        return true;
    }
}
