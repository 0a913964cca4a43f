/*
 * Loads one page of activity notices for an account and reports the outcome to one listener.
 * noticeActList builds a Batch holding the cached token and a single NOTICE_ACTIVITY_LIST command
 * carrying accountId, page and rows. It posts the Batch as a UTF-8 JSON entity via HttpUtil.req.
 * The callbacks either turn the response into NoticeActData objects or pass on the error code and
 * message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.NoticeActData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.INoticeActList;
import com.torbeto.dianniu.listener.INoticeActListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//通知-活动动态
public class NoticeActListManager implements INoticeActList {

    private Context mContext;
    /**
     * Shared by the response callbacks and the add/remove methods, so only the listener held when
     * the reply comes back is told.
     */
    private INoticeActListListener mListener;
    public NoticeActListManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void noticeActList(int accountId, int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.NOTICE_ACTIVITY_LIST)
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
                // The raw response object is mapped item by item into NoticeActData before the
                // listener sees it.
                List<NoticeActData> foosList = JsonUtil.toObjectList(obj, NoticeActData.class);// 将json转为list
                if(mListener != null){
                    mListener.onNoticeActListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onNoticeActListFailure(error_code, msg);
                }
            }
        });
    }

    @Override
    public boolean addNoticeActListListener(INoticeActListListener listener) {
        // Replaces rather than adds; the result only says whether the new value is non-null.
        mListener = listener;
        return (mListener == null?false:true);
    }

    @Override
    public boolean removeNoticeActListListener(INoticeActListListener listener) {
        // A null argument returns false and keeps the current listener; otherwise the slot is
        // cleared whatever listener is passed.
        if(listener == null){
            return false;
        }
        mListener = null;
        return true;
    }
}
