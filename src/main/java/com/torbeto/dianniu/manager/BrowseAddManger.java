/*
 * Reports that an account visited a quest by sending one quest-visitor-add action to the server,
 * then tells a single registered listener how it went. browseAdd packs the cached token and a
 * Command carrying accountId and questId into a Batch, serializes it as a UTF-8 JSON body and
 * passes it to HttpUtil.req with a callback.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IBrowseAdd;
import com.torbeto.dianniu.listener.IBrowseAddListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class BrowseAddManger implements IBrowseAdd {
	private Context mContext;
	/**
	 * Single listener slot; adding replaces any earlier listener instead of keeping several.
	 */
	private IBrowseAddListener mListener;
	
	public BrowseAddManger(Context context) {
		this.mContext = context;
	}

	@Override
	public void browseAdd(Integer userId, int questId) {
		StringEntity entity = null;

		try {
			Batch batch = new Batch();
			/**
			 * 任务完成之浏览言论
			*/
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction(Action.ACTION_ACCOUNT_QUEST_VISITOR_ADD)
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
				// The field is read when the response arrives, so a listener cleared in the
				// meantime is not told.
				if (mListener != null) {
					mListener.onBrowseAddSuccess();
				}
				
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onBrowseAddFailure(errorCode, errorMsg);
				}
				
			}
		});
		
	}

	@Override
	public boolean addBrowseAddListener(IBrowseAddListener listener) {
		mListener = listener;
		return mListener == null ? false : true;
		
	}

	@Override
	public boolean removeBrowseAddListener(IBrowseAddListener listener) {
		// Any non-null argument clears the slot, even one that was never added.
		if (listener == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}

}
