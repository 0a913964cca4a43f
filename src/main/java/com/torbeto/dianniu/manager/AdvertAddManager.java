/*
 * Submits one advert through a single batched request and notifies one registered listener of the
 * result. advertAdd puts the cached token and one Command with content, image, target page URL and
 * id into a Batch. It encodes the Batch's JSON as UTF-8 and sends it via HttpUtil.req, and the
 * response callback calls mListener only if one is set.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAdvertAdd;
import com.torbeto.dianniu.listener.IAdvertAddListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class AdvertAddManager implements IAdvertAdd {
	private Context mContext;
	
	public AdvertAddManager(Context context){
		mContext = context;
	}
	
	@Override
	public void advertAdd(Integer id, String content, String advertImage, String toPageUrl) {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			// id is an Integer rather than an int, so callers can pass null; it is added last,
			// after the three string arguments.
			command.addAction(Action.ACCOUNT_ADVERT_ADD)
					.addArgs("content", content)
					.addArgs("advertImage", advertImage)
					.addArgs("toPageUrl", toPageUrl)
					.addArgs("id", id);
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
					mListener.onAdvertAddSuccess();
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onAdvertAddFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IAdvertAddListener mListener;

	/**
	 * There is a single slot: each call replaces the previous listener, and a null argument
	 * empties it and returns false.
	 */
	@Override
	public boolean addAdvertAddListener(IAdvertAddListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeAdvertAddListener(IAdvertAddListener listener) {
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
