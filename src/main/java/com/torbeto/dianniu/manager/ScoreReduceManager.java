/*
 * Asks the server to reduce an account's score for a given type and typeId. The request is an
 * authenticated single-command ACCOUNT_SCORE_REDUCE batch. Only success or failure is relayed to
 * the single stored listener, and the response data is dropped.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IScoreReduce;
import com.torbeto.dianniu.listener.IScoreReduceListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class ScoreReduceManager implements IScoreReduce{
	
	private Context mContext = null;
	
	private IScoreReduceListener mListener ;
	
	public ScoreReduceManager(Context context){
		mContext = context ;
	}

	@Override
	public void scoreReduce(int accountId, int type, int typeId) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The cached token is read on every call, so a token change between calls is picked
			// up.
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// All three ints are forwarded unchanged; this code applies no validation or mapping
			// to type or typeId.
			command.addAction(Action.ACCOUNT_SCORE_REDUCE)
					.addArgs("accountId", accountId)
					.addArgs("type", type)
					.addArgs("typeId", typeId) ;
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			// Success carries no data, so the new score is not available from this callback.
			@Override
			public void responseSucess(Object data) {
				if (mListener != null) {
					mListener.onScoreReduceSuccess();
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				// Here, type is the callback's failure type, which shadows the method parameter of
				// the same name.
				if (mListener != null) {
					mListener.onScoreReduceFailure(type, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addScoreReduceListener(IScoreReduceListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the listener; null returns false and changes nothing.
	 */
	@Override
	public boolean removeScoreReduceListener(IScoreReduceListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null;
		}
		return true;
	}

}
