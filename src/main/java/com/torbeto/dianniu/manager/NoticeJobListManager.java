/*
 * Asks the server for one page of job notices tied to an account and hands the answer to one
 * listener. noticeJobList builds a Batch with the cached token and a NOTICE_JOB_LIST command
 * holding accountId, page and rows. It serialises the Batch to a UTF-8 StringEntity and sends it
 * with HttpUtil.req. The callbacks convert the reply to NoticeJobData objects or relay the error
 * code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.NoticeJobData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.INoticeJobList;
import com.torbeto.dianniu.listener.INoticeJobListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//通知-职务动态
public class NoticeJobListManager implements INoticeJobList {

    private Context mContext;
    /**
     * Written by the add/remove methods and read by the response callbacks, so whichever listener
     * is current on reply gets notified.
     */
    private INoticeJobListListener mListener;
    public NoticeJobListManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void noticeJobList(int accountId, int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The three arguments go into the one command in this order, before the command is
            // added to the batch and serialised.
            command.addAction(Action.NOTICE_JOB_LIST)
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
                List<NoticeJobData> foosList = JsonUtil.toObjectList(obj, NoticeJobData.class);// 将json转为list
                // Without a registered listener the converted list is thrown away.
                if(mListener != null){
                    mListener.onNoticeJobListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onNoticeJobListFailure(error_code, msg);
                }
            }
        });
    }

    @Override
    public boolean addNoticeJobListListener(INoticeJobListListener listener) {
        // Any previous listener is replaced; passing null clears it and returns false.
        mListener = listener;
        return (mListener == null?false:true);
    }

    @Override
    public boolean removeNoticeJobListListener(INoticeJobListListener listener) {
        // Only null is refused; any non-null value clears the stored listener even if it is a
        // different object.
        if(listener == null){
            return false;
        }
        mListener = null;
        return true;
    }
}
