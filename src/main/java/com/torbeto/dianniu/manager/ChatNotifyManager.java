/*
 * Fetches the chat notification list with an argument-free request and delivers the parsed entries
 * to one registered listener. chatNotify sends a Batch holding the cached token and a single
 * CHAT_NOTIFY_LIST Command through HttpUtil.req. The success callback converts the response with
 * JsonUtil.toObjectList into ChatNotifyData items and passes them to mListener. The failure
 * callback forwards the status code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.ChatNotifyData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IChatNotify;
import com.torbeto.dianniu.listener.IChatNotifyListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class ChatNotifyManager implements IChatNotify {
	private Context mContext;
	
	public ChatNotifyManager(Context context){
		mContext = context;
	}
	
	@Override
	public void chatNotify() {
		StringEntity entity = null;
		
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			
			Command command = new Command();
			command.addAction(Action.CHAT_NOTIFY_LIST);
			batch.addCommand(command);
			
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object obj) {
				List<ChatNotifyData> result = JsonUtil.toObjectList(obj, ChatNotifyData.class);
				// The listener is looked up when the response arrives, so one added or removed
				// while the request is in flight decides whether this result is delivered.
				if (mListener != null) {
					mListener.onChatNotifySuccess(result);
				}
			}

			@Override
			public void responseFailure(int statusCode, String errMsg) {
				if (mListener != null) {
					mListener.onChatNotifyFailure(statusCode, errMsg);
				}
			}
		});
	}
	
	private IChatNotifyListener mListener;

	@Override
	public boolean addChatNotifyListener(IChatNotifyListener listener) {
		// Replaces any earlier listener; null empties the slot and returns false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeChatNotifyListener(IChatNotifyListener listener) {
		if (listener == null) {
			return false;
		}
		
		mListener = null;
		return true;
	}

}
