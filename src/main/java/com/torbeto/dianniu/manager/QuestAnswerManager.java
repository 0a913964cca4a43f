/*
 * Posts a reply and broadcasts the result to every registered listener. A single shared instance,
 * created on the first getInstance call, keeps a list of listeners so several callers can observe
 * the same reply requests. addResponse packs the reply text, notice JSON, image string, pid and
 * anonymous value into one Command with the cached token and sends it through HttpUtil.req. On
 * success it parses the payload into QuestAnswerListData before calling each listener in the order
 * they were added.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQuestAnswer;
import com.torbeto.dianniu.listener.IQuestAnswerListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 回答回复  
 *
 */
public class QuestAnswerManager implements IQuestAnswer {
    private Context mContext = null;
    /**
     * Set lazily by getInstance. Nothing shown resets it, so it lasts as long as the class stays
     * loaded.
     */
    public static QuestAnswerManager instance;
    /**
     * Starts empty and is never replaced by the shown code, so the null checks below always pass.
     * Listeners are notified in insertion order.
     */
    private List<IQuestAnswerListener> mListener = new ArrayList<IQuestAnswerListener>();

    private QuestAnswerManager( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    /**
     * Only the first call's Context is stored. Later calls return the same instance and ignore
     * their argument.
     */
    public static QuestAnswerManager getInstance(Context mContext) {
        if( null == instance ) {
            instance = new QuestAnswerManager(mContext);
        }
        return instance;
    }

    /**
     * anonymous is a boxed Integer and may be null. questId travels as an int here.
     */
    @Override
    public void addResponse(int accountId, int questId, String content,
                            String noticeJson, String answerImgs,int pid ,Integer anonymous) {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_QUEST_ANSWER_ADD)
                    .addArgs("accountId", accountId)
                    .addArgs("questId", questId)
                    .addArgs("content", content)
                    .addArgs("noticeJson", noticeJson)
                    .addArgs("answerImgs", answerImgs)
                    .addArgs("pid", pid)
                    .addArgs("anonymous", anonymous);
            batch.addCommand(command);
            in = new StringEntity(batch.toJson(), HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, in, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                QuestAnswerListData data = JsonUtil.toObject(obj, QuestAnswerListData.class);
                if (mListener != null) {
                    // Iterates by index over the live list, so a listener added or removed during
                    // a callback changes which listeners are reached.
                    for(int i=0;i<mListener.size();i++){
                        mListener.get(i).onQuestAnswerSuccess(data);
                    }
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    for(int i=0;i<mListener.size();i++){
                        mListener.get(i).onQuestAnswerFailure(error_code, errorMessage);
                    }
                }
            }
        });
    }

    @Override
    public boolean addQuestAnswerListener( IQuestAnswerListener listener ) {
        // Duplicates are allowed: adding the same listener twice makes it receive each result
        // twice. The return is true whenever the list exists.
        if ( mListener != null) {
            mListener.add(listener);
        }
        return mListener != null;
    }

    @Override
    public boolean removeQuestAnswerListener( IQuestAnswerListener listener ) {
        if ( mListener != null) {
            // ArrayList.remove drops only the first matching entry. The method returns true even
            // when the listener was never registered.
            mListener.remove(listener);
        }
        return true;
    }
}
