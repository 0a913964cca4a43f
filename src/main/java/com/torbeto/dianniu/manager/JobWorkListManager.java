/*
 * Fetches the work-experience records of one account and delivers them as a typed list to at most
 * one listener. jobWorkList builds a one-command batch carrying the cached session token and the
 * accountId, encodes it as UTF-8 JSON, and passes it to HttpUtil with a response handler. On
 * success the raw reply is converted to WorkExperienceData objects before the listener is looked
 * up. Failures forward the error number and description unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobWorkList;
import com.torbeto.dianniu.listener.IJobWorkListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * @Title: JobWorkListManager.java 
 * @Description: 获取用户的工作经历
 */
public class JobWorkListManager implements IJobWorkList {

    private Context mContext;
    private IJobWorkListListener mListener;

    public JobWorkListManager(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void jobWorkList(int accountId) {

        // Declared outside the try so that the request below can use it after the batch is built.
        StringEntity entity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());

            Command command = new Command();
            command.addAction(Action.ACCOUNT_JOB_WORK_LIST)
                    .addArgs("accountId", accountId);
            batch.addCommand(command);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil util = new HttpUtil();
        util.req(mContext, entity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object t) {
                // Conversion runs even when no listener is registered, in which case the parsed
                // list is simply dropped.
                List<WorkExperienceData> workList = JsonUtil.toObjectList(
                        t, WorkExperienceData.class);
                if(mListener != null){
                    mListener.onJobWorkListSuccess(workList);
                }
            }

            @Override
            public void responseFailure(int errorno, String description) {
                if(mListener != null){
                    mListener.onJobWorkListFailure(errorno, description);
                }
            }
        });
    }

    @Override
    public boolean addJobWorkListListener(IJobWorkListListener listener) {
        // Overwrites the single slot and returns whether a listener is now set, so null yields
        // false.
        mListener = listener;
        return mListener != null;
    }

    @Override
    public boolean removeJobWorkListListener(IJobWorkListListener listener) {
        // Clears the slot for any non-null argument without comparing it to the stored listener.
        if (listener == null) {
            return false;
        }
        mListener = null;
        return true;
    }
}
