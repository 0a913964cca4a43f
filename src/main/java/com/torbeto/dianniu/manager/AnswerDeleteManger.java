/*
 * Deletes one answer by its id with a single batched request and reports the result to one
 * registered listener. delete places the cached token and a Command carrying answerId in a Batch,
 * encodes its JSON as UTF-8 and sends it through HttpUtil.req. The callback forwards success, or
 * the status code and error message, to mListener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAnswerDelete;
import com.torbeto.dianniu.listener.IAnswerDeleteListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class AnswerDeleteManger implements IAnswerDelete {
	private Context mContext;
	
	public AnswerDeleteManger(Context context){
		mContext = context;
	}
	
	@Override
	public void delete(int answerId) {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			// The token is read from GlobalContext when the request is built, so a token cached
			// later is not used by this call.
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			command.addAction(Action.ACCOUNT_QUEST_ANSWER_DEL)
					.addArgs("answerId", answerId);
			batch.addCommand(command);
			
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object obj) {
				if (mListener != null) {
					mListener.onAnswerDeleteSuccess();
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onAnswerDeleteFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IAnswerDeleteListener mListener;

	@Override
	public boolean addAnswerDeleteListener(IAnswerDeleteListener listener) {
		// Replaces any earlier listener.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeAnswerDeleteListener(IAnswerDeleteListener listener) {
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
