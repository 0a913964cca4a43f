/*
 * Sends an ACCOUNT_JOB_INVITE command carrying sender, receiver, post, face time and address, then
 * signals either plain success or an error code and message to one listener. jobInvite returns
 * nothing, so the result reaches the caller only through the listener callbacks.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobInvite;
import com.torbeto.dianniu.listener.IJobInviteListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JobInviteManager implements IJobInvite {
	private Context mContext;
	private IJobInviteListener mListener;
	
	public JobInviteManager(Context context){
		mContext = context;
	}
	


    /**
     * facetime and address are passed exactly as given, with no formatting or validation here, so
     * the caller decides their format.
     */
    public void jobInvite(int sendId,int receiveId,String post,String facetime,String address ) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            // The cached token is fetched on each call, so the request uses whatever token is
            // current when jobInvite runs.
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_JOB_INVITE)
            	.addArgs("sendId",sendId)
            	.addArgs("receiveId", receiveId)
            	.addArgs("post", post)
            	.addArgs("facetime", facetime)
            	.addArgs("address", address);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                if (mListener != null) {
                    mListener.onJobInviteSuccess();
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                // Both callbacks guard against null because the listener can be removed between
                // sending and the response.
                if (mListener != null) {
                    mListener.onJobInviteFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addJobInviteListener(IJobInviteListener listener) {
        // Single slot: registering a second listener drops the first.
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeJobInviteListener(IJobInviteListener listener) {
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
