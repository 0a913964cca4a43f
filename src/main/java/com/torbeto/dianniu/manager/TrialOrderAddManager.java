/*
 * Places an order for one trial. It sends trial.order.add with trialId in an authenticated batch
 * and reports only success or failure to the single stored listener. The response data is not
 * read.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITrialOrderAdd;
import com.torbeto.dianniu.listener.ITrialOrderAddListener;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class TrialOrderAddManager implements ITrialOrderAdd{
	private Context mContext = null;
	
	private ITrialOrderAddListener mListener ;
	
	public TrialOrderAddManager (Context context){
		mContext = context ;
	}

	@Override
	public void trialOrderAdd(int trialId) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The token is read from GlobalContext on each call, so the order is sent with
			// whatever token is cached at that moment.
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction("trial.order.add")
					.addArgs("trialId", trialId);
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			// The listener is read when the reply arrives, so one removed earlier is not called.
			@Override
			public void responseSucess(Object data) {
				if (mListener != null) {
					mListener.onTrialOrderAddSuccess();
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null) {
					mListener.onTrialOrderAddFailure(type, errorMsg);
				}
			}
		});
	}

	/**
	 * Replaces any previous listener; passing null clears the slot and returns false.
	 */
	@Override
	public boolean addTrialOrderAddListener(ITrialOrderAddListener listener) {
		mListener = listener ;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the slot, even if it differs from the stored listener.
	 */
	@Override
	public boolean removeTrialOrderAddListener(ITrialOrderAddListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null ;
		}
		return true;
	}

}
