/*
 * Sends one ACTION_ACCOUNT_BLACK_ADD request for a pair of account ids and reports the outcome to
 * one registered listener. blackAccount builds a Batch with the cached token and a Command holding
 * accountId and blackAccountId, encodes it as UTF-8 JSON and sends it through HttpUtil.req. The
 * callback forwards success, or the status code and message, to mListener if one is set.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IBlackAccount;
import com.torbeto.dianniu.listener.IBlackAccountListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class BlackAccountManager implements IBlackAccount {
	private Context mContext;
	
	public BlackAccountManager(Context context){
		mContext = context;
	}
	
	@Override
	public void blackAccount(int accountId, int blackAccountId) {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			command.addAction(Action.ACTION_ACCOUNT_BLACK_ADD)
					.addArgs("accountId", accountId)
					.addArgs("blackAccountId", blackAccountId);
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
					mListener.onBlackAccountSuccess();
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onBlackAccountFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IBlackAccountListener mListener;

	@Override
	public boolean addBlackAccountListener(IBlackAccountListener listener) {
		// There is one slot only: a second registration replaces the first, and registering null
		// clears it and returns false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeBlackAccountListener(IBlackAccountListener listener) {
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
