/*
 * Sends one praise request on behalf of an account for an answer and relays the outcome to one
 * registered listener. answerPraise wraps the cached token and a Command with accountId and
 * answerId in a Batch, then sends its UTF-8 JSON through HttpUtil.req. The response callback calls
 * mListener's success or failure method if a listener is present when it fires.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAnswerPraise;
import com.torbeto.dianniu.listener.IAnswerPraiseListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class AnswerPraiseManager implements IAnswerPraise {
	private Context mContext;
	
	public AnswerPraiseManager(Context context){
		mContext = context;
	}
	
	@Override
	public void answerPraise(int accountId, int answerId) {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			command.addAction(Action.ACTION_ACCOUNT_QUEST_ANSWER_GOOD)
					.addArgs("accountId", accountId)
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
				// The response body is ignored; success carries no data to the listener.
				if (mListener != null) {
					mListener.onAnswerPraiseSuccess();
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onAnswerPraiseFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IAnswerPraiseListener mListener;

	@Override
	public boolean addAnswerPraiseListener(IAnswerPraiseListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeAnswerPraiseListener(IAnswerPraiseListener listener) {
		// The argument is only tested for null and never compared to the stored listener.
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
