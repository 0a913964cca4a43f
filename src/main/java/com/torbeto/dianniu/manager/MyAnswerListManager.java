/*
 * Loads one page of an account's answers and passes them as a list of QaResponse to one registered
 * listener. reqAnswerList puts accountId, page and rows into a single Command inside a Batch
 * carrying the cached token, and sends it with HttpUtil. The callback either parses the reply
 * array or forwards the error code and message. The listener field is shared between registration
 * and the callback, so the listener current at reply time is the one notified.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IMyAnswerList;
import com.torbeto.dianniu.listener.IMyAnswerListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class MyAnswerListManager implements IMyAnswerList {

	private Context mContext;
	private IMyAnswerListListener mListener;

	public MyAnswerListManager(Context context) {
		mContext = context;
	}

	@Override
	public void reqAnswerList(int accountId, int page, int rows) {

		StringEntity stringEntity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// page and rows go to the server unchecked; this class does not validate paging
			// values.
			command.addAction(Action.ACTION_ACCOUNT_QUEST_ANSWER_LIST_MY)
					.addArgs("accountId", accountId)
					.addArgs("page", page).addArgs("rows", rows);
			batch.addCommand(command);
			stringEntity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, stringEntity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object json) {
				// The reply is read as an array of QaResponse; the listener receives whatever
				// toObjectList returns.
				List<QaResponse> lit = JsonUtil.toObjectList(json,
						QaResponse.class);
				if (mListener != null) {
					mListener.onMyAnswerListSuccess(lit);
				}
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onMyAnswerListFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addMyAnsListListener(IMyAnswerListListener l) {
		// Overwrites any earlier listener; passing null unregisters it and returns false.
		mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeMyAnsListListener(IMyAnswerListListener l) {
		// Only null is refused; any other argument clears the stored listener.
		if (l == null)
			return false;

		mListener = null;
		return true;
	}
}
