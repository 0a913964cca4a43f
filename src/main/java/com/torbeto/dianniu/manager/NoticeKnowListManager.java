/*
 * Requests one page of knowledge notices for an account and delivers the result to a single
 * listener. noticeKnowList places the cached token and one NOTICE_KNOWLEDGE_LIST command with
 * accountId, page and rows in a Batch. It sends the Batch as a UTF-8 JSON body through
 * HttpUtil.req. The response callbacks turn the payload into NoticeKnowData objects or pass along
 * the error code and message, reading the listener field set by the add/remove methods.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.NoticeKnowData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.INoticeKnowList;
import com.torbeto.dianniu.listener.INoticeKnowListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//通知-知识动态
public class NoticeKnowListManager implements INoticeKnowList {

    private Context mContext;
    /**
     * Holds a single listener; a second add replaces the first rather than sharing results with
     * it.
     */
    private INoticeKnowListListener mListener;
    public NoticeKnowListManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void noticeKnowList(int accountId, int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            // The cached token is fetched anew on each request.
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.NOTICE_KNOWLEDGE_LIST)
                    .addArgs("accountId", accountId)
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
                List<NoticeKnowData> foosList = JsonUtil.toObjectList(obj, NoticeKnowData.class);// 将json转为list
                // The listener is checked at response time, so removing it before the reply
                // arrives drops the result.
                if(mListener != null){
                    mListener.onNoticeKnowListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onNoticeKnowListFailure(error_code, msg);
                }
            }
        });
    }

    @Override
    public boolean addNoticeKnowListListener(INoticeKnowListListener listener) {
        mListener = listener;
        // The flag reports whether a non-null listener is now stored.
        return (mListener == null?false:true);
    }

    @Override
    public boolean removeNoticeKnowListListener(INoticeKnowListListener listener) {
        if(listener == null){
            // Returns false and keeps the listener only for a null argument; every other value
            // clears the slot.
            return false;
        }
        mListener = null;
        return true;
    }
}
