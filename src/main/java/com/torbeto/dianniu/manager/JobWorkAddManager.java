/*
 * Sends an ACCOUNT_JOB_WORK_ADD command with an id that may be null, an account id, start and end
 * dates, post and content. It converts the response with JsonUtil into a WorkExperienceData and
 * returns it to the one registered listener. The whole exchange is one Batch with one Command, and
 * the listener field is the only link between the registration methods and the callbacks.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobWorkAdd;
import com.torbeto.dianniu.listener.IJobWorkAddListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class JobWorkAddManager implements IJobWorkAdd {
	private Context mContext;
	private IJobWorkAddListener mListener;
	
	public JobWorkAddManager(Context context){
		mContext = context;
	}
	


    /**
     * id is an Integer, so null can be passed and is forwarded to addArgs as is; the dates are
     * plain strings whose format is left to the caller.
     */
    public void jobWorkAdd(Integer id,int accountId,String startDate,String endDate,String post,String content ) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACCOUNT_JOB_WORK_ADD)
            .addArgs("id", id)
            .addArgs("accountId", accountId)
            .addArgs("startDate", startDate)
            .addArgs("endDate", endDate)
            .addArgs("post", post)
            .addArgs("content", content);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // Conversion runs before the null check, so every successful response is converted
                // even when no listener is registered.
                WorkExperienceData workData = JsonUtil.toObject(obj, WorkExperienceData.class);
                if (mListener != null) {
                    mListener.onJobWorkAddSuccess(workData);
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onJobWorkAddFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addJobWorkAddListener(IJobWorkAddListener listener) {
        // Replaces the previous listener; null empties the slot and returns false.
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeJobWorkAddListener(IJobWorkAddListener listener) {
        // Any non-null argument empties the slot.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
