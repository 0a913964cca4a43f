/*
 * Sends an "account.quest.tread" command for one quest id and reports the outcome to a single
 * registered listener. questTread builds a Batch carrying the cached token from GlobalContext and
 * one Command, serializes it to a UTF-8 JSON entity, and hands it to HttpUtil.req with a callback.
 * The callback reads mListener when it fires, not when the request is sent, so whichever listener
 * is set at that moment is the one notified.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQuestTread;
import com.torbeto.dianniu.listener.IQuestTreadListener;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class QuestTreadManager implements IQuestTread {
    private Context mContext;
    /**
     * Single listener slot shared by the add and remove methods and both callbacks; while it is
     * null, results are dropped without notice.
     */
    private IQuestTreadListener mListener;

    public QuestTreadManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void questTread(int questId) {
        StringEntity questEntity = null;
        try {
            Batch questTreadBatch = new Batch();
            questTreadBatch.setToken(GlobalContext.getCacheToken());

            Command questTreadCmd = new Command();
            questTreadCmd.addAction("account.quest.tread").addArgs("questId", questId);
            questTreadBatch.addCommand(questTreadCmd);

            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            questEntity = new StringEntity(questTreadBatch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil questHttp = new HttpUtil();
        questHttp.req(mContext, questEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object content) {
                if (mListener != null) {
                    mListener.onQuestTreadSuccess();
                }
            }

            @Override
            public void responseFailure(int code, String message) {
                if (mListener != null) {
                    mListener.onQuestTreadFailure(code, message);
                }
            }
        });
    }

    @Override
    public boolean addQuestTreadListener(IQuestTreadListener listener) {
        mListener = listener;
        return mListener == null ? false : true;
    }

    @Override
    public boolean removeQuestTreadListener(IQuestTreadListener listener) {
        if (listener == null) {
            return false;
        } else {
            mListener = null;
            return true;
        }
    }
}
