/*
 * Submits a new trial entry to the server with the trial.add action and the cached token. All
 * seven fields are sent as strings in one command. The single stored listener is told of success
 * or failure, and the response data is not used.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITrialAdd;
import com.torbeto.dianniu.listener.ITrialAddListener;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class TrialAddManager implements ITrialAdd{
	
	private ITrialAddListener mListener ;
	
	private Context mContext = null;
	
	public TrialAddManager(Context context){
		mContext = context ;
	}

	@Override
	public void AddTrial(String platform, String shopName, String shopUrl,
			String name, String image, String amount, String price) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// Amount and price are forwarded as the caller's strings, with no numeric parsing or
			// formatting. For example, "5" and "19.90" are sent exactly as they are.
			command.addAction("trial.add")
					.addArgs("platform", platform)
					.addArgs("shopName", shopName)
					.addArgs("shopUrl", shopUrl)
					.addArgs("name", name)
					.addArgs("image", image)
					.addArgs("amount", amount)
					.addArgs("price", price);
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			// Success carries no data, so any server-assigned id for the new trial is not passed
			// back.
			@Override
			public void responseSucess(Object data) {
				if (mListener != null) {
					mListener.onTrialAddSuccess();
				}
			}

			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null) {
					mListener.onTrialAddFailure(type, errorMsg);
				}
			}
		});
		
	}

	/**
	 * One listener slot: each call replaces the previous listener, and passing null clears it and
	 * returns false.
	 */
	@Override
	public boolean addTrialAddListener(ITrialAddListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the slot, even one that was never added.
	 */
	@Override
	public boolean removeTrialAddListener(ITrialAddListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null ;
		}
		return true;
	}

}
