/*
 * Sends an argument-free "job.recruit.on" command with the cached token, converts the response
 * with JsonUtil into a JobRecruitOnData and delivers it to the one registered listener. It is the
 * only manager here whose action is a string literal rather than an Action constant, so the action
 * name must be edited directly in this file.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.JobRecruitOnData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobRecruitOn;
import com.torbeto.dianniu.listener.IJobRecruitOnListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JobRecruitOnManager implements IJobRecruitOn {
	private Context mContext;
	private IJobRecruitOnListener mListener;
	
	public JobRecruitOnManager(Context context){
		mContext = context;
	}
	


    /**
     * Takes no input; the token set on the batch is the only part of the request that can vary
     * between calls.
     */
    public void on() {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction("job.recruit.on");
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // The result is built even when no listener is registered and is dropped in that
                // case.
                JobRecruitOnData retData = JsonUtil.toObject(obj, JobRecruitOnData.class);
                if (mListener != null) {
                    mListener.onJobRecruitOnSuccess(retData);
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onJobRecruitOnFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addJobRecruitOnListener(IJobRecruitOnListener listener) {
        // Holds one listener at a time and returns whether the slot is now filled.
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeJobRecruitOnListener(IJobRecruitOnListener listener) {
        // Clears the slot for any non-null argument.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
