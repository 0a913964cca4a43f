/*
 * Fetches one page of knowledge entries, filtered by type and search key, and passes them as a
 * list of KnowledgeData to one registered listener. knowledgeList packs all five arguments into a
 * single Command inside a Batch that carries the cached token. HttpUtil then delivers the reply to
 * the anonymous callback. The callback either converts the array or forwards the error code and
 * message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IKnowledgeList;
import com.torbeto.dianniu.listener.IKnowledgeListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class KnowListManager implements IKnowledgeList {

	private Context mContext;
	private IKnowledgeListListener mListener;

	public KnowListManager(Context context) {
		mContext = context;
	}

	/**
	 * accountId is an Integer rather than an int, so null is accepted at this signature and handed
	 * to addArgs as given.
	 */
	@Override
	public void knowledgeList(Integer accountId, int type, String searchKey,
			int page, int rows) {

		StringEntity stringEntity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// type, searchKey, page and rows are forwarded with no range or null checks, so
			// whatever the caller supplies reaches the server.
			command.addAction(Action.ACCOUNT_KNOWLEDGE_LIST)
					.addArgs("accountId", accountId).addArgs("type", type)
					.addArgs("searchKey", searchKey).addArgs("page", page)
					.addArgs("rows", rows);
			batch.addCommand(command);
			stringEntity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, stringEntity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object json) {
				// toObjectList reads the whole reply as an array of KnowledgeData.
				List<KnowledgeData> lit = JsonUtil.toObjectList(json,
						KnowledgeData.class);
				if (mListener != null) {
					mListener.onKnowledgeListSuccess(lit);
				}
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onKnowledgeListFailure(errorCode, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addKnowledgeListListener(IKnowledgeListListener l) {
		mListener = l;
		return mListener != null;
	}

	@Override
	public boolean removeKnowledgeListListener(IKnowledgeListListener l) {
		// A null argument returns false; any non-null one clears the stored listener.
		if (l == null)
			return false;

		mListener = null;
		return true;
	}
}
