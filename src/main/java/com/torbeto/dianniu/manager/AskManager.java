/*
 * Posts a new question and returns the parsed server reply to one registered listener. ask copies
 * all nine parameters into one Command under the cached token, serializes the Batch as UTF-8 JSON
 * and sends it through HttpUtil.req. On success, JsonUtil.toObject converts the raw response into
 * a QaResponse before mListener is called. On failure, the status code and message are passed
 * through unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAsk;
import com.torbeto.dianniu.listener.IAskListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class AskManager implements IAsk {
	private Context mContext;
	
	public AskManager(Context context){
		mContext = context;
	}
	
	@Override
	public void ask(int accountId, int type, String content,
			String questImgs, int showAliasName, String address,
			String noticeJson, Integer anonymous, String videoUrl) {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			// Each argument is added under its own name and sent as given; nothing is validated or
			// transformed here, and anonymous, being an Integer, may be null.
			command.addAction(Action.ACTION_ACCOUNT_QUEST_ADD)
					.addArgs("accountId", accountId)
					.addArgs("type", type)
					.addArgs("content", content)
					.addArgs("questImgs", questImgs)
					.addArgs("showAliasName", showAliasName)
					.addArgs("address", address)
					.addArgs("noticeJson", noticeJson)
					.addArgs("anonymous", anonymous)
					.addArgs("videoUrl", videoUrl)
					;
			batch.addCommand(command);
			
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object obj) {
				// Conversion happens before the null check, so it runs even with no listener
				// registered.
				QaResponse result = JsonUtil.toObject(obj, QaResponse.class);
				if (mListener != null) {
					mListener.onAskSuccess(result);
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onAskFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IAskListener mListener;

	@Override
	public boolean addAskListener(IAskListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeAskListener(IAskListener listener) {
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
