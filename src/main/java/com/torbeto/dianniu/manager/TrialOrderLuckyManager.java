/*
 * Asks the server to run the "trial.order.lucky" action for a trial and an account, and reports
 * only whether it worked. trialOrderLucky packs both ids and the cached token into a Batch, sends
 * it as UTF-8 JSON through HttpUtil, and the callback notifies the single listener kept in
 * mListener. The reply body is ignored on success, so the listener receives a signal but no data.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITrialOrderLucky;
import com.torbeto.dianniu.listener.ITrialOrderLuckyListener;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class TrialOrderLuckyManager implements ITrialOrderLucky {

	private Context mContext;
	private ITrialOrderLuckyListener mListener;

	public TrialOrderLuckyManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void trialOrderLucky(int trialId, int accountId) {
		StringEntity se = null;
		{
			try {
				Batch batch = new Batch();
				batch.setToken(GlobalContext.getCacheToken());
				Command command = new Command();
				command.addAction("trial.order.lucky")
						.addArgs("trialId", trialId)
						.addArgs("accountId", accountId);
				batch.addCommand(command);
				String json = batch.toJson();
				se = new StringEntity(json, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, se, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object obj) {
				// mListener is read when the response arrives, so a listener registered or removed
				// after the call decides who is told.
				if (mListener != null) {
					mListener.onTrialOrderLuckySuccess();
				}
			}

			@Override
			public void responseFailure(int id, String msg) {
				if (mListener != null) {
					mListener.onTrialOrderLuckyFailure(id, msg);
				}
			}
		});
	}

	@Override
	public boolean addTrialOrderLuckyListener(ITrialOrderLuckyListener listener) {
		// Replaces any earlier listener; returns false when null was passed, which also empties
		// the slot.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeTrialOrderLuckyListener(
			ITrialOrderLuckyListener listener) {
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
