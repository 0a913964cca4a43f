/*
 * Fetches one page of an account's score records. The request is an authenticated single-command
 * batch with accountId, page and rows. On success, JsonUtil.toObjectList turns the response data
 * into ScoreData objects, and the list is handed to the stored listener. Failures are passed on
 * with their type and message unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.ScoreData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IScoreList;
import com.torbeto.dianniu.listener.IScoreListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class ScoreListManager implements IScoreList{
	
	private Context mContext = null;
	private IScoreListListener mListener ;
	
	public ScoreListManager(Context context){
		mContext = context ;
	}

	@Override
	public void scoreList(int accountId, int page, int rows) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// The paging values are sent as given, with no range check here. For example,
			// scoreList(7, 2, 20) asks for page 2 with 20 rows for account 7.
			command.addAction(Action.ACCOUNT_SCORE_LIST)
					.addArgs("accountId", accountId)
					.addArgs("page", page)
					.addArgs("rows", rows);
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object data) {
				// Conversion happens before the listener check, so it still runs when nobody is
				// listening.
				List<ScoreData> result = JsonUtil.toObjectList(data,
						ScoreData.class);
				if (mListener != null) {
					mListener.onScoreListSuccess(result);
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null) {
					mListener.onScoreListFailure(type, errorMsg);
				}
			}
		});
	}

	/**
	 * There is one listener slot; a later call overwrites it, and passing null empties it and
	 * returns false.
	 */
	@Override
	public boolean addScoreListListener(IScoreListListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the slot, even a listener other than the stored one.
	 */
	@Override
	public boolean removeScoreListListener(IScoreListListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null ;
		}
		return true;
	}

}
