/*
 * Sends one ACTION_ACCOUNT_SHIELD_ADDORDEL command pairing accountId with shieldAccountId in an
 * authenticated batch. The outcome of the request is passed to a single stored listener, and the
 * response data is not read.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IShildAccount;
import com.torbeto.dianniu.listener.IShildAccountListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class ShildAccountManager implements IShildAccount{
	private Context mContext = null;
	private IShildAccountListener mListener ;
	public ShildAccountManager(Context contxt){
		mContext = contxt ;
	}

	@Override
	public void shildAccount(int accountId, int shieldAccountId) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The token is read from GlobalContext when the call is made.
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction(Action.ACTION_ACCOUNT_SHIELD_ADDORDEL)
					.addArgs("accountId", accountId)
					.addArgs("shieldAccountId", shieldAccountId);
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			// The listener field is read when the reply arrives, so the listener current at that
			// moment gets the result.
			@Override
			public void responseSucess(Object data) {
				if (mListener != null) {
					mListener.onShildAccountSuccess();
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null) {
					mListener.onShildAccountFailure(type, errorMsg);
				}
			}
		});
	}

	/**
	 * Overwrites any earlier listener; null empties the slot and returns false.
	 */
	@Override
	public boolean addShildAccountListener(IShildAccountListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the slot, regardless of which listener is stored.
	 */
	@Override
	public boolean removeShildAccountListener(IShildAccountListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null ;
		}
		return true;
	}
	
	

}
