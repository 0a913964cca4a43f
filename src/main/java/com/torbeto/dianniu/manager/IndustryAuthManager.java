/*
 * Submits an industry verification request made of a record id, an account id and three picture
 * references, and reports the result to one listener. auth puts these five values into a Command
 * inside a token-carrying Batch, serialises it to UTF-8 JSON and sends it through HttpUtil.req. On
 * success the listener gets a call with no data; on failure it gets the server's error code and
 * message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IIndustryAuth;
import com.torbeto.dianniu.listener.IIndustryAuthListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Function: 行业认证管理类
 * 实现行业认证接口
 */
public class IndustryAuthManager implements IIndustryAuth {
	/* 事件监听 */
	private IIndustryAuthListener mListener;
	
	/* 上下文 */
	private Context mContext;
	
	
	public IndustryAuthManager(Context context) {
		 mContext = context;
	}
	
	@Override
	public void auth(int id, Integer accountId, String idBeforePic, String idAfterPic, String industryPic) {
		StringEntity entity = null;
        try {
            Batch batch = new Batch();
            // The cached session token is attached when auth runs, so a later token change does
            // not alter this request.
            batch.setToken(GlobalContext.getCacheToken());
            Command cmd = new Command();
            // accountId is an Integer, unlike id, so callers may pass null and it is handed to
            // addArgs as is; the three picture strings are also passed unchanged.
            cmd.addAction(Action.ACTION_INDUSTRY_AUTH_ADD)
            		.addArgs("id", id)
            		.addArgs("accountId", accountId)
                    .addArgs("idBeforePic", idBeforePic)
                    .addArgs("idAfterPic", idAfterPic)
                    .addArgs("industryPic", industryPic);
            batch.addCommand(cmd);
            entity = new StringEntity(batch.toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil http = new HttpUtil();
        http.req(mContext, entity, new HttpUtil.MyResponse() {

            @Override
            public void responseSucess(Object obj) {
                if (null != mListener) {
                    // The response object is ignored; only the fact of success reaches the
                    // listener.
                    mListener.onTwoAuthSuccess();
                }
            }

            @Override
            public void responseFailure(int errorCode, String msg) {
                if (null != mListener) {
                	mListener.onTwoAuthFailure(errorCode, msg);
                }
            }

        });
	}

	@Override
	public boolean addIndustryAuthListener(IIndustryAuthListener listener) {
		// Replaces the current listener; passing null clears it and returns false.
		mListener = listener;
        return mListener != null ;
	}

	@Override
	public boolean removeIndustryAuthListListener(IIndustryAuthListener listener) {
		// Any non-null argument clears the stored listener, even one that was never added; null
		// returns false.
		if (listener == null) {
            return false;
        }
        mListener = null;
        return true;
	}

}
