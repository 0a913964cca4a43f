/*
 * Sends ACCOUNT_JOB_STATUS with an account id and an integer status, then tells the one registered
 * listener whether the request succeeded. The meaning of each status value is not defined here,
 * and the int goes out unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobStatus;
import com.torbeto.dianniu.listener.IJobStatusListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JobStatusManager implements IJobStatus {
	private Context mContext;
	private IJobStatusListener mListener;
	
	public JobStatusManager(Context context){
		mContext = context;
	}
	


    /**
     * Each call is a separate request with its own Batch and HttpUtil. Two quick calls with
     * different status values share the single listener, so the callbacks alone cannot tell which
     * call they belong to.
     */
    public void jobStatus(int accountId,int status) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_JOB_STATUS)
            .addArgs("accountId",accountId)
            .addArgs("status", status);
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
                    // The success callback carries no data from the response.
                    mListener.onStatusSuccess();
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onStatusFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addStatusListener(IJobStatusListener listener) {
        // One slot; a second registration overwrites the first.
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeStatusListener(IJobStatusListener listener) {
        // Returns false for null and clears the slot for anything else.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
