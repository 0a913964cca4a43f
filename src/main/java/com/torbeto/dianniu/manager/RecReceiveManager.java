/*
 * Fetches one page of received recruitment entries for an account and hands them to a single
 * listener as a list of RecReceiveData. recReceiveList sends the
 * Action.ACCOUNT_RECRUIT_RECEIVE_LIST command with accountId, page and rows, inside a Batch
 * carrying the cached token. HttpUtil.req then calls back either with content to parse or with a
 * failure code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.RecReceiveData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IRecReceiveList;
import com.torbeto.dianniu.listener.IRecReceiveListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class RecReceiveManager implements IRecReceiveList {
	private Context mContext;
	private IRecReceiveListListener mListener;

	public RecReceiveManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void recReceiveList(int accountId, int page, int rows) {
		StringEntity recEntity = null;
		try {
			Batch recBatch = new Batch();
			// The token has to be on the batch before the JSON is produced, because toJson runs
			// only once, at the end of the try block.
			recBatch.setToken(GlobalContext.getCacheToken());
			Command recCmd = new Command();
			recCmd.addAction(Action.ACCOUNT_RECRUIT_RECEIVE_LIST)
					.addArgs("accountId", accountId)
					.addArgs("page", page)
					.addArgs("rows", rows);
			recBatch.addCommand(recCmd);
			recEntity = new StringEntity(recBatch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil recHttp = new HttpUtil();
		recHttp.req(mContext, recEntity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object content) {
				List<RecReceiveData> responseData =	JsonUtil.toObjectList(content, RecReceiveData.class);
				if (mListener != null) {
					mListener.onRecReceiveListSuccess(responseData);
				}
			}

			@Override
			public void responseFailure(int code, String message) {
				if (mListener != null) {
					mListener.onRecReceiveListFailure(code, message);
				}
			}
		});
	}

	@Override
	public boolean addRecReceiveListListener(IRecReceiveListListener listener) {
		mListener = listener;
		return mListener == null ? false : true;
	}

	@Override
	public boolean removeRecReceiveListListener(IRecReceiveListListener listener) {
		// Any non-null argument clears the slot; it is not compared with the stored listener. A
		// null argument returns false and changes nothing.
		if (listener == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}
}
