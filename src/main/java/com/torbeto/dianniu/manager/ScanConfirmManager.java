/*
 * Sends a scanned code to the server under the action login.web.qrcode.confirm, with the cached
 * session token attached. The single stored listener is told whether the request succeeded. The
 * response data itself is not used.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IScanConfirm;
import com.torbeto.dianniu.listener.IScanConfirmListener;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class ScanConfirmManager implements IScanConfirm{
	
	private IScanConfirmListener mListener ;
	private Context mContext = null;
	public ScanConfirmManager(Context context){
		mContext = context ;
	}
	@Override
	public void scanConfirm(String codeUrl) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// The action is a literal string rather than an Action constant, and the whole scanned
			// value is sent as the code argument without parsing.
			command.addAction("login.web.qrcode.confirm")
					.addArgs("code", codeUrl);
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		// The listener is read when the callback fires, so removing it before the reply arrives
		// suppresses notification.
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object data) {
				if (mListener != null) {
					mListener.onScanConfirmSuccess();
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null) {
					mListener.onScanConfirmFailure(type, errorMsg);
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; passing null clears the slot and returns false.
	 */
	@Override
	public boolean addScanConfirmListener(IScanConfirmListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the slot, not only the stored listener.
	 */
	@Override
	public boolean removeScanConfirmListener(IScanConfirmListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null;
		}
		return true;
	}
	
	

}
