/*
 * Requests the detail of one knowledge entry and hands the parsed result to one registered
 * listener. knowledgeDetail builds a Batch carrying the cached token and a single Command with
 * accountId and knowledgeId. It encodes that as a UTF-8 body and sends it through HttpUtil. The
 * anonymous MyResponse callback either converts the reply to KnowledgeData or forwards the error
 * code and message. The listener field is shared by registration and the callback, so whichever
 * listener is set when the reply arrives is the one notified.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowledgeDetail;
import com.torbeto.dianniu.listener.IKnowledgeDetailListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class KnowDetailManager implements IKnowledgeDetail {

	private Context mContext;
	/**
	 * Holds at most one listener; each add call overwrites the previous one.
	 */
	private IKnowledgeDetailListener mListener;

	public KnowDetailManager(Context context) {
		mContext = context;
	}

	@Override
	public void knowledgeDetail(int accountId, int knowledgeId) {

		StringEntity stringEntity = null;
		try {
			Batch batch = new Batch();
			// The token comes from GlobalContext's cache at the time of the call, so a token
			// refreshed later is not picked up by a request already built.
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction(Action.ACCOUNT_KNOWLEDGE_DETAIL)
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
				KnowledgeData list = JsonUtil.toObject(json,
						KnowledgeData.class);
				// If no listener is registered when the reply arrives, the parsed result is simply
				// dropped.
				if (mListener != null) {
					mListener.onKnowledgeDetailSuccess(list);
				}
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onKnowledgeDetailFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addKnowledgeDetailListener(IKnowledgeDetailListener l) {
		mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeKnowledgeDetailListener(IKnowledgeDetailListener l) {
		// Returns false only for a null argument; any non-null argument clears the stored
		// listener, whether or not it is the one that was registered.
		if (l == null)
			return false;

		mListener = null;
		return true;
	}
}
