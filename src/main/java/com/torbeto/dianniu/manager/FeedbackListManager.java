/*
 * Fetches one page of feedback entries. feedbackList sends a token-stamped Batch with one
 * "account.feedback.list" command holding only page and rows, as a UTF-8 JSON body through
 * HttpUtil. The response is turned into a list of FeedbackData for the registered listener.
 * Failures pass on their code and message. The add and remove methods share the single listener
 * field that both callbacks read.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.FeedbackData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFeedbackList;
import com.torbeto.dianniu.listener.IFeedbackListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class FeedbackListManager implements IFeedbackList {

    private Context mContext;
    private IFeedbackListListener mListener;

    public FeedbackListManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void feedbackList(int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The action name is written as a literal string here rather than taken from Action.
            // No account id is sent; page and rows are the only arguments. For example,
            // feedbackList(1, 15) asks for page 1 with 15 rows.
            command.addAction("account.feedback.list").addArgs("page", page).addArgs("rows", rows);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();

        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                // JsonUtil maps the raw response to FeedbackData elements before the listener is
                // checked.
                List<FeedbackData> list = JsonUtil.toObjectList(obj, FeedbackData.class);
                // The listener is read at callback time, so it may differ from the one present
                // when the request was sent.
                if (mListener != null) {
                    mListener.onFeedbackListSuccess(list);
                }
            }

            @Override
            public void responseFailure(int code, String msg) {
                if (mListener != null) {
                    mListener.onFeedbackListFailure(code, msg);
                }
            }
        });

    }

    @Override
    public boolean addFeedbackListListener(IFeedbackListListener listener) {
        // Replaces any previous listener; null clears it and yields false.
        this.mListener = listener;
        return this.mListener != null;
    }

    @Override
    public boolean removeFeedbackListListener(IFeedbackListListener listener) {
        // Any non-null argument clears the field, even if it is not the registered listener.
        if (listener == null) {
            return false;
        } else {
            this.mListener = null;
            return true;
        }
    }
}
