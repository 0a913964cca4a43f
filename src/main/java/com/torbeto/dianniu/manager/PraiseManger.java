/*
 * Sends a praise from an account on a quest as one quest-good-add action and forwards the result
 * to a single registered listener. praise builds a Batch with the cached token and a Command
 * holding accountId and questId, serializes it into a UTF-8 JSON StringEntity and hands it to
 * HttpUtil.req, whose callback relays success or the error code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IPraise;
import com.torbeto.dianniu.listener.IPraiseListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class PraiseManger implements IPraise {
	private Context mContext;
	private IPraiseListener mListener;
	
	public PraiseManger(Context context) {
		this.mContext = context;
	}

	@Override
	public void praise(int userId, int questId) {
		StringEntity entity = null;

		try {
			Batch batch = new Batch();

			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction(Action.ACTION_ACCOUNT_QUEST_GOOD_ADD)
					.addArgs("accountId", userId)
					.addArgs("questId", questId);
					
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), "UTF-8");

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}


		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object data) {
				if (mListener != null) {
					mListener.onPraiseSuccess();
				}
				
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onPraiseFailure(errorCode, errorMsg);
				}
				
			}
		});
		
	}

	@Override
	public boolean addPraiseListener(IPraiseListener listener) {
		mListener = listener;
		// Returns true only when the new listener is non-null; passing null clears the slot and
		// returns false.
		return mListener == null ? false : true;
		
	}

	@Override
	public boolean removePraiseListener(IPraiseListener listener) {
		// The argument is only null-checked, not compared with the current listener.
		if (listener == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}

}
