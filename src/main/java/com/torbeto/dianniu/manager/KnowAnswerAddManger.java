/*
 * Posts an answer to a knowledge question and broadcasts the parsed result to every listener
 * registered with one shared instance. getInstance creates the instance on its first call and
 * returns that same object afterwards, so all callers share mListener and mContext. knowAnswerAdd
 * builds a token-stamped batch with one command carrying the answer fields and sends it through
 * HttpUtil. When the reply comes back, the handler walks the listener list in registration order,
 * giving each the same QuestAnswerListData or the same error code and description.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowAnswerAdd;
import com.torbeto.dianniu.listener.IKnowAnswerAddListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * @Title: KnowAnswerAddManger.java  
 * @Description: 问题答案提交
 */
public class KnowAnswerAddManger implements IKnowAnswerAdd {

    /**
     * The application context from the first getInstance call is kept. Contexts passed to later
     * calls are ignored.
     */
    private Context mContext;
    /**
     * Starts empty and is never reassigned in this class, so the null checks on it always pass.
     * Duplicates are kept, and a listener added twice is notified twice.
     */
    private List<IKnowAnswerAddListener> mListener = new ArrayList<IKnowAnswerAddListener>();
    /**
     * Holds the shared object; getInstance fills it only while it is still null.
     */
    public static KnowAnswerAddManger instance;

    private KnowAnswerAddManger(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * After the first call, the ctx argument plays no part and the existing object comes back.
     */
    public static KnowAnswerAddManger getInstance(Context ctx){
        if(instance == null){
            instance = new KnowAnswerAddManger(ctx);
        }
        return instance;
    }

    @Override
    public void knowAnswerAdd(int accountId, int knowledgeId, String content, String noticeJson, String answerImgs, int pid, int anonymous) {
        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());

            Command command = new Command();
            command.addAction(Action.ACCOUNT_KNOWLEDGE_ANSWER_ADD)
                    .addArgs("accountId", accountId).addArgs("knowledgeId", knowledgeId)
                    .addArgs("content", content).addArgs("noticeJson", noticeJson)
                    .addArgs("answerImgs", answerImgs).addArgs("pid", pid).addArgs("anonymous", anonymous);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil util = new HttpUtil();
        util.req(mContext, entity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object t) {
                // One parsed object is shared by every listener in the loop below, so a change one
                // listener makes to it is seen by the next.
                QuestAnswerListData data = JsonUtil.toObject(
                        t, QuestAnswerListData.class);
                if(mListener != null){
                    // The index loop reads size() on each pass. A callback that adds a listener
                    // extends the walk, and one that removes a listener shifts later entries down.
                    for (int i = 0; i < mListener.size(); i++) {
                        mListener.get(i).onKnowAnswerAddSuccess(data);
                    }
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    for (int i = 0; i < mListener.size(); i++) {
                        mListener.get(i).onKnowAnswerAddFailure(errorno, description);
                    }
                }
            }
        });
    }

    @Override
    public boolean addknowAnswerAddListener(IKnowAnswerAddListener listener) {
        if(mListener != null){
            // No duplicate check is made, and a null argument is also stored. The return value is
            // true because the list always exists.
            mListener.add(listener);
        }
        return mListener != null;
    }

    @Override
    public boolean removeknowAnswerAddListener(IKnowAnswerAddListener listener) {
        if(mListener != null){
            // List.remove(Object) drops only the first equal entry, so a listener added twice
            // stays registered once. The method returns true even when nothing matched.
            mListener.remove(listener);
        }
        return true;
    }

}
