/*
 * Loads one page of activities for an account, filtered by address and type, and passes the parsed
 * list to one registered listener. The request is a Batch with the cached token and one list
 * Command, sent as a UTF-8 JSON entity through HttpUtil. On success the asynchronous reply is
 * mapped to ActivityListData items; on failure its code and message are forwarded.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.ActivityListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IActivityList;
import com.torbeto.dianniu.listener.IActivityListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 功能：活动列表
 */
public class ActivityListManager implements IActivityList {

    private Context mContext;
    private IActivityListListener mListener;

    public ActivityListManager(Context context){
        mContext = context;
    }
    /**
     * All five values go to addArgs without checks, so a null address or an out-of-range page or
     * rows reaches the request as given.
     */
    @Override
    public void activityReq(int accountId,int page,int rows,String address,int type) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_ACTIVITY_LIST)
                    .addArgs("accountId",accountId)
                    .addArgs("page",page)
                    .addArgs("rows",rows)
                    .addArgs("address",address)
                    .addArgs("type",type);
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
                // The list is built even when no listener is registered, since the null check
                // comes after it.
                List<ActivityListData> lit = JsonUtil.toObjectList(obj, ActivityListData.class);
                if(mListener!=null) mListener.onActivitySuccess(lit);
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onActivityFailure(errorCode, msg);
            }
        });
    }

    /**
     * Keeps only the last listener added; null clears the slot and returns false.
     */
    @Override
    public boolean addActivityListener(IActivityListListener listener) {
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Clears the slot for any non-null argument, registered or not.
     */
    @Override
    public boolean removeActivityListener(IActivityListListener listener) {
        if(listener == null){
            return false;
        }else{
            mListener = null;
            return true;
        }
    }
}
