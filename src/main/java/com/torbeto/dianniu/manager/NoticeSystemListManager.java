/*
 * Retrieves one page of system messages and passes the NoticeSystemData list, or the error code
 * and message, to one listener. noticeSystemList carries only page and rows, with no accountId, in
 * a NOTICE_SYSTEM_LIST command. That command goes into a Batch with the cached token, and the
 * Batch is sent as UTF-8 JSON through HttpUtil.req. The callbacks report through the listener
 * field set by the add and remove methods.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.NoticeSystemData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.INoticeSystemList;
import com.torbeto.dianniu.listener.INoticeSystemListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//通知-系统消息
public class NoticeSystemListManager implements INoticeSystemList {

    private Context mContext;
    /**
     * Single listener slot, consulted by both callbacks at the moment the server answers.
     */
    private INoticeSystemListListener mListener;
    public NoticeSystemListManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void noticeSystemList(int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // No account argument is sent here, only the paging values.
            command.addAction(Action.NOTICE_SYSTEM_LIST)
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
                List<NoticeSystemData> foosList = JsonUtil.toObjectList(obj, NoticeSystemData.class);// 将json转为list
                if(mListener != null){
                    // The converted list is dropped if no listener is registered.
                    mListener.onNoticeSystemListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onNoticeSystemListFailure(error_code, msg);
                }
            }
        });
    }

    @Override
    public boolean addNoticeSystemListListener(INoticeSystemListListener listener) {
        // Replaces the stored listener, and null clears it and returns false.
        mListener = listener;
        return (mListener == null?false:true);
    }

    @Override
    public boolean removeNoticeSystemListListener(INoticeSystemListListener listener) {
        // Only a null argument keeps the current listener; any other clears it, whether or not it
        // matches.
        if(listener == null){
            return false;
        }
        mListener = null;
        return true;
    }
}
