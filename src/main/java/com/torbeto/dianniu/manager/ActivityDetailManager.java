/*
 * Fetches the detail of one activity as seen by an account and delivers it to one registered
 * listener. The request is one Command under the cached token, with the id parameter sent under
 * the key activityId, posted as UTF-8 JSON through HttpUtil. On success the reply payload is
 * mapped to a single ActivityDetailData; on failure the error code and message are passed on.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.ActivityDetailData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IActivityDetail;
import com.torbeto.dianniu.listener.IActivityDetailListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 功能：活动详情
 */
public class ActivityDetailManager implements IActivityDetail {

    private Context mContext;
    private IActivityDetailListener mListener;

    public ActivityDetailManager(Context context){
        mContext = context;
    }

    @Override
    public void reqDetail(int accountId,int id) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction(Action.ACTION_ACCOUNT_ACTIVITY_DETAIL)
                    .addArgs("accountId",accountId)
                    .addArgs("activityId", id);
            batch.addCommand(command);
            stringEntity = new StringEntity(batch.toJson(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //调用接口
        HttpUtil http = new HttpUtil();
        http.req(mContext, stringEntity, new HttpUtil.MyResponse() {
            @Override
            public void responseSucess(Object obj) {
                // Conversion happens before the listener check, so it runs even if no listener is
                // registered when the reply comes.
                ActivityDetailData dat = JsonUtil.toObject(obj, ActivityDetailData.class);
                if(mListener!=null) mListener.onActDetailSuccess(dat);
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onActDetailFailure(errorCode, msg);
            }
        });
    }

    /**
     * One listener slot; a later add replaces the earlier listener.
     */
    @Override
    public boolean addActDetailListener(IActivityDetailListener listener) {
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Clears the slot for any non-null argument, not only the registered listener.
     */
    @Override
    public boolean removeActDetailListener(IActivityDetailListener listener) {
        if(listener == null){
            return false;
        }else{
            mListener = null;
            return true;
        }
    }
}
