/*
 * Asks the server to delete an activity on behalf of an account and reports success or failure to
 * one registered listener. A Batch with the cached token and one delete Command is serialized to a
 * UTF-8 JSON entity and sent through HttpUtil. The asynchronous callback ignores the reply payload
 * and forwards only the outcome.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IActivityDel;
import com.torbeto.dianniu.listener.IActivityDelListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 功能：活动删除
 */
public class ActivityDelManager implements IActivityDel {

    private Context mContext;
    private IActivityDelListener mListener;

    public ActivityDelManager(Context context){
        mContext = context;
    }

    @Override
    public void activityDel(int accountId,int activityId) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_ACTIVITY_DEL)
                    .addArgs("accountId",accountId)
                    .addArgs("activityId", activityId);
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
                // No activity id is passed back, so a listener handling several deletions cannot
                // tell from this call which one finished.
                if(mListener!=null) mListener.onActivityDelSuccess();
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onActivityDelFailure(errorCode, msg);
            }
        });
    }

    /**
     * Replaces the single listener; null clears it and returns false.
     */
    @Override
    public boolean addActivityDelListener(IActivityDelListener listener) {
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Any non-null argument clears the slot; null leaves it unchanged and returns false.
     */
    @Override
    public boolean removeActivityDelListener(IActivityDelListener listener) {
        if(listener == null){
            return false;
        }else{
            mListener = null;
            return true;
        }
    }
}
