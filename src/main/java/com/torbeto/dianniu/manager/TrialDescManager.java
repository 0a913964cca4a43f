/*
 * Loads the details of one trial. It sends a trial.desc command with trialId in an authenticated
 * batch. On success, JsonUtil.toObject maps the response data to a TrialDesc, which is given to
 * the single stored listener. On failure, the listener receives the error type and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.TrialDesc;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITrialDesc;
import com.torbeto.dianniu.listener.ITrialDescListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class TrialDescManager implements ITrialDesc{
	
	private ITrialDescListener mListener ;
	private Context mContext = null;
	public TrialDescManager(Context context){
		mContext = context ;
	}

	@Override
	public void trialDesc(int trialId) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// The action is a literal string, and trialId is the only argument sent.
			command.addAction("trial.desc")
					.addArgs("trialId", trialId);
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object data) {
				// The mapping runs even when no listener is registered, because it comes before
				// the null check.
				TrialDesc trialDesc = JsonUtil.toObject(data, TrialDesc.class);
				if (mListener != null) {
					mListener.onTrialDescSuccess(trialDesc);
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null) {
					mListener.onTrialDescFailure(type, errorMsg);
				}
			}
		});
		
	}

	/**
	 * Overwrites any earlier listener; passing null clears it and returns false.
	 */
	@Override
	public boolean addTrialDescListener(ITrialDescListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the stored listener; null returns false.
	 */
	@Override
	public boolean removeTrialDescListener(ITrialDescListener listener) {
		if (listener == null){
			return false;
		}else{
			mListener = null ;
		}
		return true;
	}

}
