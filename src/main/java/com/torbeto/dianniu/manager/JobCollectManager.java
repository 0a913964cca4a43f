/*
 * Sends the ACCOUNT_JOB_COLLECT_ADDORDEL action for one account and job through HttpUtil, then
 * reports the outcome to a single registered listener. The listener field is the only state shared
 * between the add/remove methods and the response callbacks, so a caller hears the result only if
 * it is registered when the response arrives.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobCollect;
import com.torbeto.dianniu.listener.IJobCollectListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JobCollectManager implements IJobCollect {
	private Context mContext;
	private IJobCollectListener mListener;
	
	public JobCollectManager(Context context){
		mContext = context;
	}
	


    /**
     * Each call builds a fresh Batch holding one Command and stamps it with the cached token,
     * which is read when the call is made.
     */
    public void jobCollect(int accountId,int jobId) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_JOB_COLLECT_ADDORDEL)
            .addArgs("accountId",accountId)
            .addArgs("jobId", jobId);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // The field is read when the response arrives, so a listener removed in the
                // meantime gets no callback.
                if (mListener != null) {
                    mListener.onJobCollectSuccess();
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onJobCollectFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addJobCollectListener(IJobCollectListener listener) {
        // Replaces any earlier listener; passing null clears the slot and returns false.
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeJobCollectListener(IJobCollectListener listener) {
        // Any non-null argument clears the slot, even if it is not the registered listener.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
