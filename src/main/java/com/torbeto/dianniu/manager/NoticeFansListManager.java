/*
 * Fetches one page of fans notices and passes the resulting HeadData list, or the error code and
 * message, to one listener. noticeFansList sends only page and rows with the cached token, with no
 * accountId. It names the action with a string literal, not an Action constant. The Batch goes out
 * as UTF-8 JSON through HttpUtil.req, and the callbacks report through the listener field.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.INoticeFansList;
import com.torbeto.dianniu.listener.INoticeFansListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

//通知 - 关注：获取关注列表
public class NoticeFansListManager implements INoticeFansList {

    private Context mContext;
    /**
     * The only listener slot, checked when the reply arrives, so a listener removed before then
     * receives nothing.
     */
    private INoticeFansListListener mListener;

    public NoticeFansListManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void noticeFansList(int page, int rows) {
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction("notice.fans.list")
                    .addArgs("page", page)
                    .addArgs("rows", rows);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");// 解决中文乱码问题
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        // Both callbacks drop their result silently while no listener is set.
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                List<HeadData> foosList = JsonUtil.toObjectList(obj, HeadData.class);// 将json转为list
                if(mListener != null){
                    mListener.onNoticeFansListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(int error_code, String msg) {
                if(mListener != null){
                    mListener.onNoticeFansListFailure(error_code, msg);
                }
            }
        });
    }

    @Override
    public boolean addNoticeFansListListener(INoticeFansListListener listener) {
        // A new listener replaces the previous one, and null empties the slot and yields false.
        mListener = listener;
        return (mListener == null?false:true);
    }

    @Override
    public boolean removeNoticeFansListListener(INoticeFansListListener listener) {
        // Clears the slot for any non-null argument without comparing it to the stored listener,
        // and null leaves it untouched.
        if(listener == null){
            return false;
        }
        mListener = null;
        return true;
    }
}
