/*
 * Requests one job's details for a given job and account with ACTION_ACCOUNT_JOB_DETAIL. It turns
 * the response object into a JobDetailData through JsonUtil and hands that to the registered
 * listener. Unlike the managers that only report success, the success path here does conversion
 * work, and that work runs even when no listener is registered.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.JobDetailData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobDetail;
import com.torbeto.dianniu.listener.IJobDetailListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JobDetailManager implements IJobDetail {
	private Context mContext;
	private IJobDetailListener mListener;
	
	public JobDetailManager(Context context){
		mContext = context;
	}
	


    /**
     * The argument order is jobId then accountId, the reverse of jobCollect in JobCollectManager.
     */
    public void jobDetail(int jobId,int accountId) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_JOB_DETAIL)
            .addArgs("jobId",jobId)
            .addArgs("accountId",accountId);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // Conversion happens before the listener check, so it runs on every successful
                // response.
                JobDetailData foosList = JsonUtil.toObject(obj, JobDetailData.class);
                if (mListener != null) {
                    mListener.onJobDetailSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onJobDetailFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addJobDetailListener(IJobDetailListener listener) {
        // Overwrites the previous listener; returns true only when the new one is non-null.
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeJobDetailListener(IJobDetailListener listener) {
        // Clears the slot for any non-null argument, whether or not it matches the stored
        // listener.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
