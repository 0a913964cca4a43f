/*
 * Fetches one page of Q&A notices for an account, filtered by a type value, and reports to one
 * listener. noticeQuestList differs from the other list requests by taking accountId as a boxed
 * Integer and adding a type argument beside page and rows. The Batch with the cached token and
 * this NOTICE_QUEST_LIST command is sent as UTF-8 JSON through HttpUtil.req. The callbacks yield
 * NoticeQuestData objects or the error code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.NoticeQuestData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.INoticeQuestList;
import com.torbeto.dianniu.listener.INoticeQuestListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//通知-答疑动态
public class NoticeQuestListManager implements INoticeQuestList {

    private Context mContext;
    /**
     * The single listener slot that the callbacks consult when the server replies.
     */
    private INoticeQuestListListener mListener;
    public NoticeQuestListManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void noticeQuestList(Integer accountId, int type, int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.NOTICE_QUEST_LIST)
                    .addArgs("accountId", accountId)
                    .addArgs("type", type)
                    .addArgs("page", page)
                    .addArgs("rows", rows);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");// 解决中文乱码问题
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                List<NoticeQuestData> foosList = JsonUtil.toObjectList(obj, NoticeQuestData.class);// 将json转为list
                if(mListener != null){
                    // With no listener registered, the parsed NoticeQuestData list is discarded.
                    mListener.onNoticeQuestListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onNoticeQuestListFailure(error_code, msg);
                }
            }
        });
    }

    @Override
    public boolean addNoticeQuestListListener(INoticeQuestListListener listener) {
        // Replaces whatever listener was set; null clears the slot and returns false.
        mListener = listener;
        return (mListener == null?false:true);
    }

    @Override
    public boolean removeNoticeQuestListListener(INoticeQuestListListener listener) {
        // A null argument is refused; any other clears the slot without checking it is the
        // registered listener.
        if(listener == null){
            return false;
        }
        mListener = null;
        return true;
    }
}
