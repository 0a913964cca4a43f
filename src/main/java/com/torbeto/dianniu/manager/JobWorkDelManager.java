/*
 * Deletes one work-experience entry, identified by a work id and a job id, and reports the outcome
 * to at most one listener. jobWorkDel wraps a single command in a batch stamped with the cached
 * session token, serializes it as UTF-8 JSON and hands it to HttpUtil. The anonymous response
 * handler reads mListener only when the reply arrives, so the listener registered at that moment
 * is the one that is told.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobWorkDel;
import com.torbeto.dianniu.listener.IJobWorkDelListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * @Title: JobWorkDelManager.java 
 * @Description: 删除用户的工作经历
 */
public class JobWorkDelManager implements IJobWorkDel {

    /**
     * Stored exactly as passed in, so whatever Context the caller supplies stays referenced for as
     * long as this manager lives.
     */
    private Context mContext;
    private IJobWorkDelListener mListener;

    public JobWorkDelManager(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void jobWorkDel(int workId, int jobId) {

        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());

            Command command = new Command();
            command.addAction(Action.ACCOUNT_JOB_WORK_DEL)
                    .addArgs("workId", workId).addArgs("jobId", jobId);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil util = new HttpUtil();
        util.req(mContext, entity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object t) {
                if(mListener != null){
                    mListener.onJobWorkDelSuccess();
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    mListener.onJobWorkDelFailure(errorno, description);
                }
            }
        });
    }

    @Override
    public boolean addJobWorkDelListener(IJobWorkDelListener listener) {
        // Replaces any earlier listener; passing null empties the slot and returns false.
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeJobWorkDelListener(IJobWorkDelListener listener) {
        // Any non-null argument clears the slot, whichever listener is stored; a null argument
        // leaves it as it is and reports false.
        if (listener == null) {
            return false;
        }
        mListener = null;

        return true;
    }
}
