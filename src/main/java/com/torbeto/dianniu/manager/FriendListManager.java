/*
 * Fetches one page of an account's friend list and delivers it to a single listener as HeadData
 * objects. friendList packs the account id, page and rows into a Command inside a token-carrying
 * Batch, sends the UTF-8 JSON body through HttpUtil.req, and the callback converts the reply
 * before handing it over. Failures pass the error code and message through unchanged.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFriendList;
import com.torbeto.dianniu.listener.IFriendListListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 好友列表的业务类
 */
public class FriendListManager implements IFriendList {
	/* 设置事件监听 */
	private IFriendListListener mListener;
	/* 上下文 */
	private Context mContext;

	public FriendListManager(Context context) {
		mContext = context;
	}

	@Override
	public void friendList(int accountId, int page, int rows) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The token cached in GlobalContext is read at call time and travels inside the batch
			// body.
			batch.setToken(GlobalContext.getCacheToken());
			// The page and rows values are sent as given, with no range check on this side.
			Command cmd = new Command();
			// 好友列表的接口
			cmd.addAction(Action.ACTION_ACCOUNT_FRIEND_LIST)
					.addArgs("accountId", accountId).addArgs("page", page)
					.addArgs("rows", rows);
			batch.addCommand(cmd);
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object obj) {
				// The reply is converted to a HeadData list before the listener check, so
				// conversion runs even when no listener is registered.
				List<HeadData> dat = JsonUtil.toObjectList(obj, HeadData.class);
				if (null != mListener) {
					mListener.onFriendSuccess(dat);
				}
			}

			@Override
			public void responseFailure(int errorCode, String msg) {
				if (null != mListener) {
					mListener.onFriendFailure(errorCode, msg);
				}
			}

		});
	}

	@Override
	public boolean addFriendListener(IFriendListListener listener) {
		// Overwrites any previous listener; passing null clears it and returns false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeFriendListener(IFriendListListener listener) {
		// Only null is refused; any other argument clears whichever listener is stored.
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
