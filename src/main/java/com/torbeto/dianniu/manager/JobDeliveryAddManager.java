/*
 * Packs a sender id, recruit id, post text and receiver id into one ACCOUNT_JOB_DELIVERY_ADD
 * command and posts it as a UTF-8 JSON body. It then tells the one registered listener whether the
 * request succeeded. Success carries nothing from the response object; failure passes the error
 * code and message through unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobDeliveryAdd;
import com.torbeto.dianniu.listener.IJobDeliveryAddListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JobDeliveryAddManager implements IJobDeliveryAdd {
	private Context mContext;
	/**
	 * One slot shared by the registration methods and the response callbacks; there is no list of
	 * listeners.
	 */
	private IJobDeliveryAddListener mListener;
	
	public JobDeliveryAddManager(Context context){
		mContext = context;
	}
	


    /**
     * The four arguments go out under the keys sendId, recruitId, post and receiveId, so renaming
     * a key here changes what the request carries.
     */
    public void jobDeliveryAdd(int sendId,int recruitId,String post,int receiveId ) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_JOB_DELIVERY_ADD)
            	.addArgs("sendId",sendId)
            	.addArgs("recruitId", recruitId)
            	.addArgs("post", post)
            	.addArgs("receiveId", receiveId);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // A null check is needed because the response may come back with nothing
                // registered, for example after removeJobDeliveryAddListener.
                if (mListener != null) {
                    mListener.onJobDeliveryAddSuccess();
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onJobDeliveryAddFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addJobDeliveryAddListener(IJobDeliveryAddListener listener) {
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeJobDeliveryAddListener(IJobDeliveryAddListener listener) {
        // Null is refused with false; any other argument empties the slot.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
