/*
 * Fetches the detail record for one account with the action constant
 * Action.ACTION_INDUSTRY_AUTH_DETAIL and returns it as a TwoAuthDetailData. twoAuthDetail wraps
 * the account id and the cached token in a Batch, encodes it as UTF-8 JSON and sends it with
 * HttpUtil. The callback converts the reply and passes it, or the failure id and message, to the
 * one listener held in mListener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.TwoAuthDetailData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITwoAuthDetail;
import com.torbeto.dianniu.listener.ITwoAuthDetailListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class TwoAuthDetailManager implements ITwoAuthDetail{

	private Context mContext;
	private ITwoAuthDetailListener mListener;

	public TwoAuthDetailManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void twoAuthDetail(Integer accountId) {
		StringEntity se = null;
		{
			try {
				Batch batch = new Batch();
				batch.setToken(GlobalContext.getCacheToken());
				Command command = new Command();
				// accountId is a boxed Integer, so a null id reaches addArgs unchanged instead of
				// failing here at unboxing.
				command.addAction(Action.ACTION_INDUSTRY_AUTH_DETAIL).addArgs("accountId", accountId);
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
				// The reply is converted into a single object, not a list as in the list managers.
				TwoAuthDetailData twoAuthDetailData = JsonUtil.toObject(obj, TwoAuthDetailData.class);
				if (mListener != null) {
					mListener.onTwoAuthDetailSuccess(twoAuthDetailData);
				}
			}

			@Override
			public void responseFailure(int id, String msg) {
				if (mListener != null) {
					mListener.onTwoAuthDetailFailure(id, msg);
				}
			}
		});
	}

	@Override
	public boolean addTwoAuthDetailListener(ITwoAuthDetailListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeTwoAuthDetailListListener(ITwoAuthDetailListener listener) {
		// Clearing needs a non-null argument but does not compare it with the stored listener.
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
