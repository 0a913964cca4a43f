/*
 * Fetches one page of job listings through ACTION_ACCOUNT_JOB_LIST, filtered by post, address,
 * salary and experience strings. It converts the response with JsonUtil into a List of JobListData
 * and delivers it to the registered listener. Paging is driven by the caller: page and rows go out
 * unchanged and each call is a separate request, so loading another page means calling jobList
 * again with a new page value.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.JobListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobList;
import com.torbeto.dianniu.listener.IJobListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class JobListManager implements IJobList {
	private Context mContext;
	private IJobListListener mListener;
	
	public JobListManager(Context context){
		mContext = context;
	}
	


    /**
     * accountId is an Integer, so a caller can pass null and it is handed to addArgs as is; page
     * and rows are primitives and must always be given.
     */
    public void jobList(Integer accountId,int page,int rows,
			String searchPost,String searchAddress,String searchSalary,String searchExperience) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_JOB_LIST).addArgs("accountId",accountId)
            .addArgs("page", page).addArgs("rows",rows)
            .addArgs("searchPost",searchPost).addArgs("searchAddress",searchAddress)
            .addArgs("searchSalary",searchSalary).addArgs("searchExperience",searchExperience);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // The list is built before the listener check, so conversion runs on every
                // successful response.
                List<JobListData> foosList = JsonUtil.toObjectList(obj, JobListData.class);
                if (mListener != null) {
                    mListener.onJobListSuccess(foosList);
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onJobListFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addJobListListener(IJobListListener listener) {
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeJobListListener(IJobListListener listener) {
        // Returns false only for null; otherwise the slot is emptied.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
