/*
 * Deletes one advert by id through a single batched request and relays the outcome to one
 * registered listener. advertDel builds a Batch with the cached token and a Command holding only
 * the id, turns it into a UTF-8 JSON entity and sends it with HttpUtil.req. Success and failure
 * are forwarded to mListener if it is set at response time.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IAdvertDel;
import com.torbeto.dianniu.listener.IAdvertDelListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class AdvertDelManager implements IAdvertDel {
	private Context mContext;
	
	public AdvertDelManager(Context context){
		mContext = context;
	}
	
	@Override
	public void advertDel(int id) {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			command.addAction(Action.ACCOUNT_ADVERT_DEL)
					.addArgs("id", id);
			batch.addCommand(command);
			
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On this exception only the stack trace is printed, and req then receives a null
			// entity.
			e.printStackTrace();
		}
		
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object obj) {
				if (mListener != null) {
					mListener.onAdvertDelSuccess();
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onAdvertDelFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IAdvertDelListener mListener;

	@Override
	public boolean addAdvertDelListener(IAdvertDelListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeAdvertDelListener(IAdvertDelListener listener) {
		// Only a null argument is refused; any other listener, registered or not, clears the
		// current one.
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
