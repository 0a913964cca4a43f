/*
 * Sends an account id plus post, salary, experience, education and address strings as one
 * ACTION_ACCOUNT_JOB_ADD command, then reports success or an error code and message to one
 * listener. Salary and experience travel as text, not numbers, so any formatting is up to the
 * caller.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobRelease;
import com.torbeto.dianniu.listener.IJobReleaseListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JobReleaseManager implements IJobRelease {
	private Context mContext;
	private IJobReleaseListener mListener;
	
	public JobReleaseManager(Context context){
		mContext = context;
	}
	


    /**
     * All six values are forwarded under keys named after the parameters, and none is checked for
     * null or emptiness before sending.
     */
    public void jobRelease(int accountId,String post,String salary,String experience,String education,String address ) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_JOB_ADD)
            	.addArgs("accountId",accountId)
            	.addArgs("post",post)
            	.addArgs("salary", salary)
            	.addArgs("experience", experience)
            	.addArgs("education",education)
            	.addArgs("address",address);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // Success passes no payload even though the response object is available, so the
                // listener learns nothing from the response body here.
                if (mListener != null) {
                    mListener.onJobReleaseSuccess();
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onJobReleaseFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addJobReleaseListener(IJobReleaseListener listener) {
        // Replaces any earlier listener; null clears it and returns false.
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeJobReleaseListener(IJobReleaseListener listener) {
        // Null is rejected; any other argument clears the slot.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
