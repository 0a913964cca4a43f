/*
 * Asks for a page of JoinJobUserData records for a business id and type through
 * ACTION_ACCOUNT_JOBRECRUIT_DETAIL_ALIST. It passes the converted list, or an error code and
 * message, to the one registered listener. reqList carries @Override, so its signature is fixed by
 * IJobRecruitDetailList, and changing its parameters means changing that interface as well.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.JoinJobUserData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IJobRecruitDetailList;
import com.torbeto.dianniu.listener.IJobRecruitDetailListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class JobRecruitDetailListManager implements IJobRecruitDetailList {
	private Context mContext;
	private IJobRecruitDetailListListener mListener;
	
	public JobRecruitDetailListManager(Context context){
		mContext = context;
	}

    @Override
    public void reqList(int businessId,int type,int page,int rows) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            // The action and all four arguments go into one Command, and the batch holds only that
            // command.
            command.addAction(Action.ACTION_ACCOUNT_JOBRECRUIT_DETAIL_ALIST).addArgs("businessId",businessId)
            .addArgs("page", page).addArgs("rows",rows).addArgs("type",type);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // JsonUtil turns the raw response object into a list before the listener is
                // consulted.
                List<JoinJobUserData> lt = JsonUtil.toObjectList(obj, JoinJobUserData.class);
                if (mListener != null) {
                    mListener.onJobRecruitDetailListSuccess(lt);
                }
            }

            @Override
            public void responseFailure(final int errorCode, final String msg) {
                if (mListener != null) {
                    mListener.onJobRecruitDetailListFailure(errorCode, msg);
                }
            }
        });
    }
    
    /**注册监听*/
    @Override
    public boolean addobRecruitDetailListListener(IJobRecruitDetailListListener listener) {
        // Replaces the current listener; null empties the slot and yields false.
        mListener = listener;
        return mListener != null;
    }
    /**注销监听*/
    @Override
    public boolean removeobRecruitDetailListListener(IJobRecruitDetailListListener listener) {
        // Any non-null argument empties the slot.
        if (listener == null)
            return false;
        mListener = null;
        return true;
    }
}
