/*
 * Sends a single add-or-delete collect request for an account and a question, then reports the
 * outcome to one registered listener. addorDelCollect wraps the cached token and one Command in a
 * Batch, serializes it to a UTF-8 JSON entity and passes it to HttpUtil.req. The MyResponse
 * callback then forwards success or failure to mListener. The callbacks read mListener when the
 * response arrives, so the listener in place at that moment is the one notified.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAddorDelCollect;
import com.torbeto.dianniu.listener.IAddorDelCollectListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class AddorDelCollectManager implements IAddorDelCollect {
	private Context mContext;
	
	public AddorDelCollectManager(Context context){
		mContext = context;
	}
	
	@Override
	public void addorDelCollect(int accountId, int questId) {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			command.addAction(Action.ACTION_ACCOUNT_COLLECT_ADDORDEL)
					.addArgs("accountId", accountId)
					.addArgs("questId", questId);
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
					mListener.onAddorDelCollectSuccess();
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onAddorDelCollectFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IAddorDelCollectListener mListener;

	@Override
	public boolean addAddorDelCollectListener(IAddorDelCollectListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeAddorDelCollectListener(IAddorDelCollectListener listener) {
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
