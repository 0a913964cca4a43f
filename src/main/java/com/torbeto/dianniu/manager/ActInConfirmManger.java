/*
 * Sends a participant confirmation status for an account in an activity and tells one registered
 * listener the result. The request is a single Command under the cached token, posted as UTF-8
 * JSON through HttpUtil. Instead of an anonymous callback it passes an inner Response object that
 * keeps the three request values. A success callback can therefore report which account, activity
 * and status were confirmed, even though the reply payload is ignored.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IActInConfirm;
import com.torbeto.dianniu.listener.IActInConfirmListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 功能：活动参与人员确认
 */
public class ActInConfirmManger implements IActInConfirm {

    private Context mContext;
    private IActInConfirmListener mListener;

    public ActInConfirmManger(Context context){
        mContext = context;
    }

    @Override
    public void inconfirm(int accountId,int activityId,int status) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_ACTIVITY_IN_CONFIRM)
                   .addArgs("accountId",accountId)
                   .addArgs("activityId",activityId)
                   .addArgs("status",status);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //调用接口
        HttpUtil http = new HttpUtil();
        // A new Response per call keeps each request's values separate when several confirmations
        // are in flight at once.
        http.req(mContext, stringEntity, new Response(accountId,activityId,status));
    }

    /**
     * Non-static inner class, so it reads the manager's mListener as it is when the reply arrives,
     * not as it was when the request was sent.
     */
    class Response implements HttpUtil.MyResponse{

        private int status;
        private int activityId;
        private int accountId;

        public Response(int accountId,int activityId,int status){
            this.status = status;
            this.activityId= activityId;
            this.accountId = accountId;
        }

        @Override
        public void responseSucess(Object obj) {
            if(mListener!=null) mListener.onActInConfirmSuccess(accountId,activityId,status);
        }

        @Override
        public void responseFailure(int errorCode, String msg) {
            if(mListener!=null) mListener.onActInConfirmFailure(errorCode, msg);
        }
    }

    /**
     * Only one listener is kept; adding a new one replaces the old one.
     */
    @Override
    public boolean addActInConfirmListener(IActInConfirmListener listener) {
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Clears the slot for any non-null argument; null returns false.
     */
    @Override
    public boolean removeActInConfirmListener(IActInConfirmListener listener) {
        if(listener == null){
            return false;
        }else{
            mListener = null;
            return true;
        }
    }
}
