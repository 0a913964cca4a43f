/*
 * Requests temporary key data from the app's HTTP backend and passes the parsed result or the
 * error to a single listener. getSTS builds a JSON batch with the cached token and one command,
 * then sends it through HttpUtil. On success the response is converted to STSData. Adding a
 * listener replaces the previous one, and callbacks are dropped when none is set.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.STSData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITencentSTSGet;
import com.torbeto.dianniu.listener.ITencentSTSGetListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class TencentSTSGetManager implements ITencentSTSGet {
	private Context mContext;
	private ITencentSTSGetListener mListener;

	public TencentSTSGetManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void getSTS() {
		StringEntity entity = null;
		Batch batch;
		try {
			batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction(Action.CHAT_NOTIFY_LIST);
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object obj) {
				STSData stsData = JsonUtil.toObject(obj, STSData.class);
				// mListener is read when the response arrives, so a listener removed before then
				// receives nothing.
				if (mListener != null) {
					mListener.onTencentSTSGetSuccess(stsData);
				}
			}

			@Override
			public void responseFailure(int errorCode, String msg) {
				if (mListener != null) {
					mListener.onTencentSTSGetFailure(errorCode, msg);
				}
			}

		});
	}

	@Override
	public boolean addTencentSTSGetListener(ITencentSTSGetListener l) {
		// Replaces any earlier listener. Passing null also clears it, and the method then returns
		// false.
		this.mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeTencentSTSGetListener(ITencentSTSGetListener l) {
		// Any non-null argument clears the stored listener, even one that was never added.
		if (l == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}

}
