/*
 * Asks the server to remove a friend relation between an account id and a friend id, and reports
 * the result to one registered listener. friendDel builds a token-carrying Batch around one
 * Command, serialises it to UTF-8 JSON and sends it through HttpUtil.req. The callback turns the
 * reply into a success call with no data, or a failure call with the error code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFriendDel;
import com.torbeto.dianniu.listener.IFriendDelListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 删除好友的业务类
 */
public class FriendDelManager implements IFriendDel {
	/* 删除事件监听 */
	private IFriendDelListener mListener;

	private Context mContext;

	public FriendDelManager(Context context) {
		mContext = context;
	}

	@Override
	public void friendDel(int accountId, int friendId) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The cached session token is attached to the batch when the call is made.
			batch.setToken(GlobalContext.getCacheToken());
			Command cmd = new Command();
			// 删除好友的接口
			cmd.addAction(Action.ACTION_ACCOUNT_FRIEND_DEL)
					.addArgs("accountId", accountId)
					.addArgs("friendId", friendId);
			batch.addCommand(cmd);
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object obj) {
				if (null != mListener) {
					// Nothing from the response reaches the listener on success.
					mListener.onFriendDelSuccess();
				}
			}

			@Override
			public void responseFailure(int errorCode, String msg) {
				if (null != mListener) {
					mListener.onFriendDelFailure(errorCode, msg);
				}
			}

		});
	}

	@Override
	public boolean addFriendDelListener(IFriendDelListener listener) {
		// Only one listener is held; a new one overwrites the old, and null clears it and returns
		// false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeFriendDelListener(IFriendDelListener listener) {
		// Any non-null argument clears the stored listener, even one that was never registered.
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
