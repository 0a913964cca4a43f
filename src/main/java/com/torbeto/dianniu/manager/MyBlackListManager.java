/*
 * Loads one page of an account's black list and delivers it as a list of ShieldData to one
 * registered listener. blackList adds accountId, page and rows to a single Command inside a Batch
 * that carries the cached token, and sends it through HttpUtil. The anonymous callback either
 * parses the reply array or forwards the error code and message. Whichever listener is stored when
 * the reply arrives is the one notified.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.ShieldData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IMyBlackList;
import com.torbeto.dianniu.listener.IMyBlackListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class MyBlackListManager implements IMyBlackList {

	private Context mContext;
	private IMyBlackListListener mListener;

	public MyBlackListManager(Context context) {
		mContext = context;
	}

	@Override
	public void blackList(int accountId, int page, int rows) {

		StringEntity stringEntity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// Paging arguments are sent exactly as given, with no range checks here.
			command.addAction(Action.ACTION_ACCOUNT_BLACK_LIST)
					.addArgs("accountId", accountId).addArgs("page", page)
					.addArgs("rows", rows);
			batch.addCommand(command);
			stringEntity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, stringEntity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object json) {
				// The reply is converted with toObjectList, so it is read as an array of
				// ShieldData.
				List<ShieldData> foosList = JsonUtil.toObjectList(json,
						ShieldData.class);
				if (mListener != null) {
					mListener.onMyBlackListSuccess(foosList);
				}
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onMyBlackListFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addMyBlackListener(IMyBlackListListener l) {
		// Replaces any earlier listener; passing null unregisters it and returns false.
		mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeMyBlackListener(IMyBlackListListener l) {
		// A null argument returns false; any non-null one clears the stored listener, matched or
		// not.
		if (l == null)
			return false;

		mListener = null;
		return true;
	}
}
