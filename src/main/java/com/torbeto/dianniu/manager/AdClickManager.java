/*
 * Reports a click on an advert to the server and tells one registered listener whether the report
 * succeeded. It builds a Batch with the cached token and one Command whose action name is a
 * literal string rather than an Action constant. The Batch is sent as UTF-8 JSON through HttpUtil,
 * and the reply payload is ignored.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAdClick;
import com.torbeto.dianniu.listener.IAdClickListener;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 功能：广告点击
 */
public class AdClickManager implements IAdClick {

    private Context mContext;
    private IAdClickListener mListener;

    public AdClickManager(Context context){
        mContext = context;
    }

    @Override
    public void adClick(int advertId) {
        StringEntity stringEntity = null;
        try {
            Batch batch = new Batch();
            batch.setToken(GlobalContext.getCacheToken());
            Command command = new Command();
            command.addAction("account.advert.click")
                   .addArgs("advertId", advertId);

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
                // Only the outcome is forwarded; the advertId is not passed back to the listener.
                if(mListener!=null) mListener.onAdClickSuccess();
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if(mListener!=null) mListener.onAdClickFailure(errorCode,msg);
            }
        });
    }

    /**
     * Replaces any earlier listener; null clears it and returns false.
     */
    @Override
    public boolean addAdClickListener(IAdClickListener listener) {
        mListener = listener;
        return mListener!=null;
    }

    /**
     * Any non-null argument clears the slot, whichever listener it is.
     */
    @Override
    public boolean removeAdClickListener(IAdClickListener listener) {
        if(listener == null){
            return false;
        }
        else{
            mListener = null;
            return true;
        }
    }
}
