/*
 * Requests one page of replies to a question and hands the replies and their total count to a
 * single listener. requestAnswerList puts accountId, questId, page, rows and pid as named
 * arguments on one Command, wraps it with the cached token in a Batch and posts the JSON through
 * HttpUtil.req. The success callback parses the payload into QuestAnswerData and splits it into
 * its list and counts fields, so the listener receives two values instead of the wrapper object.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QuestAnswerData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQuestAnswerList;
import com.torbeto.dianniu.listener.IQuestAnswerListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 问题回复列表
 *
 */
public class QAnswerListManger implements IQuestAnswerList {
    /**
     * Context given to HttpUtil.req for each page request.
     */
    private Context mContext = null;
    private IQuestAnswerListListener mListener = null;

    public QAnswerListManger( Context mContext ) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void requestAnswerList(int accountId, String questId, int page,
                                  int rows, int pid) {
        StringEntity in = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The argument names become the keys in the JSON command, so renaming one here changes
            // what is sent. questId goes as a String, while accountId, page, rows and pid go as
            // ints.
            command.addAction(Action.ACTION_ACCOUNT_QUEST_ANSWER_LIST)
                    .addArgs("accountId", accountId)
                    .addArgs("questId", questId)
                    .addArgs("page", page)
                    .addArgs("rows", rows)
                    .addArgs("pid", pid);
            batch.addCommand(command);
            in = new StringEntity(batch.toJson(), HTTP.UTF_8);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, in, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // The wrapper is only unpacked into list and counts when a listener is present.
                QuestAnswerData data = JsonUtil.toObject(obj, QuestAnswerData.class);
                if (mListener != null) {
                    mListener.onQuestAnswerListSuccess(data.list, data.counts);
                }
            }
            @Override
            public void responseFailure(int error_code,
                                        String errorMessage) {
                if (mListener != null) {
                    mListener.onQuestAnswerListFailure(error_code, errorMessage);
                }
            }
        });

    }

    /**
     * Holds one listener at a time. A later add replaces an earlier one, and adding null clears it
     * and returns false.
     */
    @Override
    public boolean addListener( IQuestAnswerListListener listener ) {
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeListener( IQuestAnswerListListener listener ) {
        // Null returns false and leaves the listener in place. Any other argument clears it.
        if ( listener == null ) {
            return false;
        }

        mListener = null;
        return true;
    }
}
