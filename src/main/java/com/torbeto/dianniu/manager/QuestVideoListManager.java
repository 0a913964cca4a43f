/*
 * Requests one page of video entries for a quest and delivers them to a single registered listener
 * as QaResponse objects. videoList packs page, rows, refresh and questId into one Command inside a
 * Batch carrying the cached token, serializes it as UTF-8 JSON and passes it to HttpUtil.req. On
 * success the content is converted into a list before the listener check. On failure the code and
 * message are passed through unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IQuestVideoList;
import com.torbeto.dianniu.listener.IQuestVideoListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class QuestVideoListManager implements IQuestVideoList {
    private Context mContext;
    private IQuestVideoListListener mListener;

    public QuestVideoListManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void videoList(int page, int rows, String refresh, int qid) {
        StringEntity questVideoEntity = null;
        try {
            Batch videoListBatch = new Batch();
            videoListBatch.setToken(GlobalContext.getCacheToken());

            Command videoCmd = new Command();
            // The argument names become the keys in the request: qid goes out under "questId", and
            // refresh is sent as the string given, so a null refresh is handed to addArgs as is.
            videoCmd.addAction("account.quest.video.list").addArgs("page", page)
            .addArgs("rows", rows).addArgs("refresh", refresh).addArgs("questId", qid);
            videoListBatch.addCommand(videoCmd);

            questVideoEntity = new StringEntity(videoListBatch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil videoHttp = new HttpUtil();
        videoHttp.req(mContext, questVideoEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object content) {
                // Parsing runs even when no listener is registered; JsonUtil builds the list from
                // the raw content.
                List<QaResponse> responseData = JsonUtil.toObjectList(content, QaResponse.class);
                if (mListener != null) {
                    mListener.onVideoListSuccess(responseData);
                }
            }

            @Override
            public void responseFailure(int code, String message) {
                if (mListener != null) {
                    mListener.onVideoListFailure(code, message);
                }
            }
        });
    }

    @Override
    public boolean addVideoListListener(IQuestVideoListListener listener) {
        // Replaces any earlier listener. When given null it returns false and leaves no listener
        // set.
        mListener = listener;
        return mListener == null ? false : true;
    }

    @Override
    public boolean removeVideoListListener(IQuestVideoListListener listener) {
        if (listener == null) {
            return false;
        } else {
            mListener = null;
            return true;
        }
    }
}
