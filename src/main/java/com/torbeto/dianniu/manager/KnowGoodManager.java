/*
 * Sends one knowledge "good" request for an account and entry, and reports only success or failure
 * to one registered listener. knowGood wraps the action with accountId and knowledgeId in a
 * Command. It places that in a Batch with the cached token, encodes it as UTF-8 and posts it
 * through HttpUtil. The success callback does not read the reply body.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowGood;
import com.torbeto.dianniu.listener.IKnowGoodListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class KnowGoodManager implements IKnowGood {

	private Context mContext;
	private IKnowGoodListener mListener;

	public KnowGoodManager(Context context) {
		mContext = context;
	}

	@Override
	public void knowGood(int accountId, int knowledgeId) {

		StringEntity stringEntity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction(Action.ACCOUNT_KNOWLEDGE_GOOD_ADDORDEL)
					.addArgs("accountId", accountId)
					.addArgs("knowledgeId", knowledgeId);
			batch.addCommand(command);
			stringEntity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, stringEntity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object json) {
				// The reply payload is not parsed here, so the listener gets a bare success signal
				// with no data.
				if (mListener != null) {
					mListener.onKnowGoodSuccess();
				}
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onKnowGoodFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addKnowGoodListener(IKnowGoodListener l) {
		// Replaces any earlier listener; passing null unregisters it and returns false.
		mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeKnowGoodListener(IKnowGoodListener l) {
		// Only a null argument is refused; any other value clears whatever listener is stored.
		if (l == null)
			return false;

		mListener = null;
		return true;
	}
}
