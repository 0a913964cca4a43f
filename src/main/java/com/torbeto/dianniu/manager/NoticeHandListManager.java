/*
 * Retrieves one page of handling notices for an account and forwards the result to a single
 * listener. noticeHandList wraps the cached token and one NOTICE_HANDLER_LIST command with
 * accountId, page and rows in a Batch, then sends it as a UTF-8 JSON entity through HttpUtil.req.
 * On success the payload becomes a NoticeHandData list; on failure the server's error code and
 * message are passed on unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.NoticeHandData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.INoticeHandList;
import com.torbeto.dianniu.listener.INoticeHandListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//通知-处理动态
public class NoticeHandListManager implements INoticeHandList {

    private Context mContext;
    /**
     * One listener at a time; the callbacks read it when the response lands, not when the request
     * is made.
     */
    private INoticeHandListListener mListener;
    public NoticeHandListManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void noticeHandList(int accountId, int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            // The token comes from the global cache at call time and is not kept in this manager.
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.NOTICE_HANDLER_LIST)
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
                // The response is converted into NoticeHandData even when nobody is listening, and
                // then dropped.
                List<NoticeHandData> foosList = JsonUtil.toObjectList(obj, NoticeHandData.class);// 将json转为list
                if(mListener != null){
                    mListener.onNoticeHandListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onNoticeHandListFailure(error_code, msg);
                }
            }
        });
    }

    @Override
    public boolean addNoticeHandListListener(INoticeHandListListener listener) {
        // Overwrites the slot; the returned flag is true only for a non-null listener.
        mListener = listener;
        return (mListener == null?false:true);
    }

    @Override
    public boolean removeNoticeHandListListener(INoticeHandListListener listener) {
        // Null is rejected with false; any other argument empties the slot, matching or not.
        if(listener == null){
            return false;
        }
        mListener = null;
        return true;
    }
}
