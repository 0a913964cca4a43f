/*
 * Requests one page of the participants of an activity and hands the parsed list to one registered
 * listener. A Batch with the cached token carries a single Command holding the ids, an optional
 * status and the page and rows values. It is sent as UTF-8 JSON through HttpUtil. On success the
 * asynchronous reply becomes a list of ActivityInListData; on failure its error code and message
 * are forwarded.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.ActivityInListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IActivityInList;
import com.torbeto.dianniu.listener.IActivityInListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 功能：参与人员列表查询
 */
public class ActivityInListManager implements IActivityInList {

    private Context mContext;
    private IActivityInListListener mListener;

    public ActivityInListManager(Context context){
        mContext = context;
    }
    /**
     * status is a boxed Integer, so callers may pass null; it goes to addArgs unchanged, and page
     * and rows are forwarded without range checks.
     */
    @Override
    public void activityInList(int accountId,int activityId,Integer status,int page,int rows){
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_ACTIVITY_IN_LIST)
                   .addArgs("activityId",activityId)
                    .addArgs("accountId",accountId)
                    .addArgs("status",status)
                    .addArgs("page",page)
                    .addArgs("rows",rows);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //调用接口
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // Mapped before the listener check, so the conversion runs even with no listener
                // registered.
                List<ActivityInListData> lit = JsonUtil.toObjectList(obj, ActivityInListData.class);
                if(mListener!=null) mListener.onActivityInListSuccess(lit);
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onActivityInListFailure(errorCode, msg);
            }
        });
    }

    /**
     * Replaces any earlier listener; null clears it and returns false.
     */
    @Override
    public boolean addActivityInListListener(IActivityInListListener listener) {
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Any non-null argument clears the slot, registered or not.
     */
    @Override
    public boolean removeActivityInListListener(IActivityInListListener listener) {
        if(listener == null){
            return false;
        }else{
            mListener = null;
            return true;
        }
    }
}
