/*
 * Loads one page of recruitment and job-seeking notices for an account and sends the outcome to a
 * single listener. noticeRecList puts the cached token and a NOTICE_RECRUIT_LIST command with
 * accountId, page and rows into a Batch. It encodes the Batch as a UTF-8 JSON entity and posts it
 * via HttpUtil.req. The callbacks either map the reply to NoticeRecData objects or pass on the
 * error code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.NoticeRecData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.INoticeRecList;
import com.torbeto.dianniu.listener.INoticeRecListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//通知-招聘/求职
public class NoticeRecListManager implements INoticeRecList {

    private Context mContext;
    /**
     * Only one listener is held, and it is read when the reply comes back rather than when the
     * request goes out.
     */
    private INoticeRecListListener mListener;
    public NoticeRecListManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void noticeRecList(int accountId, int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            // The token is read from the global cache each time this runs.
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.NOTICE_RECRUIT_LIST)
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
                List<NoticeRecData> foosList = JsonUtil.toObjectList(obj, NoticeRecData.class);// 将json转为list
                if(mListener != null){
                    // Nothing is delivered when the slot is empty at response time.
                    mListener.onNoticeRecListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onNoticeRecListFailure(error_code, msg);
                }
            }
        });
    }

    @Override
    public boolean addNoticeRecListListener(INoticeRecListListener listener) {
        // A later call overwrites the earlier listener, and the boolean is just the non-null test.
        mListener = listener;
        return (mListener == null?false:true);
    }

    @Override
    public boolean removeNoticeRecListListener(INoticeRecListListener listener) {
        // Null returns false and leaves the listener in place; any other argument clears it
        // regardless of identity.
        if(listener == null){
            return false;
        }
        mListener = null;
        return true;
    }
}
