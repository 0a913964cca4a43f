/*
 * Requests the carousel notification list, which takes no arguments beyond the cached token, and
 * passes the parsed items to one registered listener. carouselNotify sends a Batch with a single
 * CAROUSEL_NOTIFY_LIST Command through HttpUtil.req. On success, JsonUtil.toObjectList turns the
 * response into CarouselNotifyData objects before mListener is notified. On failure, the status
 * code and message are forwarded.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.CarouselNotifyData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ICarouselNotify;
import com.torbeto.dianniu.listener.ICarouselNotifyListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class CarouselNotifyManager implements ICarouselNotify {
	private Context mContext;
	
	public CarouselNotifyManager(Context context){
		mContext = context;
	}
	
	@Override
	public void carouselNotify() {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			// No addArgs call follows, so the Command carries only its action.
			command.addAction(Action.CAROUSEL_NOTIFY_LIST);
			batch.addCommand(command);
			
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object obj) {
				// Parsing runs whether or not a listener is set, because the null check follows
				// it.
				List<CarouselNotifyData> result = JsonUtil.toObjectList(obj, CarouselNotifyData.class);
				if (mListener != null) {
					mListener.onCarouseNotifySuccess(result);
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onCarouseNotifyFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private ICarouselNotifyListener mListener;

	@Override
	public boolean addCarouselNotifyListener(ICarouselNotifyListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeCarouselNotifyListener(ICarouselNotifyListener listener) {
		// Any non-null argument clears the slot, even one never registered.
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
