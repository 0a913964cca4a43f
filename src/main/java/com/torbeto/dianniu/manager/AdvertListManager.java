/*
 * Fetches one page of adverts and hands the parsed list to one registered listener. advertList
 * sends a Batch containing the cached token and one Command with page and rows through
 * HttpUtil.req. On success, JsonUtil.toObjectList converts the raw response object into
 * AdvertListData items before mListener is called. On failure, the status code and message are
 * passed through.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.AdvertListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAdvertList;
import com.torbeto.dianniu.listener.IAdvertListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class AdvertListManager implements IAdvertList {
	private Context mContext;
	
	public AdvertListManager(Context context){
		mContext = context;
	}
	
	@Override
	public void advertList(int page, int rows) {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			// page and rows are forwarded unchanged; no bounds are checked here, so zero or
			// negative values are sent as given.
			command.addAction(Action.ACCOUNT_ADVERT_LIST)
					.addArgs("page", page)
					.addArgs("rows", rows);
			batch.addCommand(command);
			
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object obj) {
				// The list is converted even when no listener is registered, since the null check
				// comes afterwards.
				List<AdvertListData> result = JsonUtil.toObjectList(obj, AdvertListData.class);
				if (mListener != null) {
					mListener.onAdvertListSuccess(result);
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onAdvertListFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IAdvertListListener mListener;

	@Override
	public boolean addAdvertListListener(IAdvertListListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeAdvertListListener(IAdvertListListener listener) {
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
