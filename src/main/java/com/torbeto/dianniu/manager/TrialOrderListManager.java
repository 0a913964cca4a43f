/*
 * Requests one page of trial orders from the server and hands the parsed list to a single
 * registered listener. trialOrderList builds a Batch carrying the cached token and one
 * "trial.order.list" command, serialises it to a UTF-8 JSON entity and sends it through HttpUtil.
 * The anonymous callback converts the reply and forwards success or failure. The listener field is
 * shared between the registration methods and that callback, which reads it only when the response
 * arrives.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.TrialOrderData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITrialOrderList;
import com.torbeto.dianniu.listener.ITrialOrderListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class TrialOrderListManager implements ITrialOrderList {

	private Context mContext;
	private ITrialOrderListListener mListener;

	public TrialOrderListManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void trialOrderList(int trialId, int page, int rows) {
		StringEntity se = null;
		{
			try {
				Batch batch = new Batch();
				batch.setToken(GlobalContext.getCacheToken());
				Command command = new Command();
				// The three arguments are sent as given; page and rows are not checked here.
				command.addAction("trial.order.list")
						.addArgs("trialId", trialId).addArgs("page", page)
						.addArgs("rows", rows);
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
				// The reply is converted into TrialOrderData elements before the null check, so
				// conversion runs even when no listener is registered.
				List<TrialOrderData> tol = JsonUtil.toObjectList(obj,
						TrialOrderData.class);

				if (mListener != null) {
					mListener.onTrialOrderListSuccess(tol);
				}
			}

			@Override
			public void responseFailure(int id, String msg) {
				if (mListener != null) {
					mListener.onTrialOrderListFailure(id, msg);
				}
			}
		});
	}

	@Override
	public boolean addTrialOrderListListener(ITrialOrderListListener listener) {
		// Only one listener is kept: a new registration replaces the previous one, and passing
		// null clears the slot and returns false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeTrialOrderListListener(ITrialOrderListListener listener) {
		if (listener == null) {
			return false;
		}
		// The slot is cleared for any non-null argument, even one that was never registered.
		mListener = null;
		return true;
	}

}
