/*
 * Sends a friend-confirmation request for an account id, a friend id and a status value, and
 * reports the outcome to one registered listener. confirm puts the cached token and a single
 * Command into a Batch, serialises it as a UTF-8 JSON body and hands it to HttpUtil.req. The
 * callback forwards either a bare success or the error code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFriendConfirm;
import com.torbeto.dianniu.listener.IFriendConfirmListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 同意好友的业务类
 */
public class FriendConfirmManager implements IFriendConfirm {

	/* 设置事件监听 */
	private IFriendConfirmListener mListener = null;

	private Context mContext;

	public FriendConfirmManager(Context context) {
		mContext = context;
	}

	@Override
	public void confirm(int accountId, int friendId, int status) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The token is read when confirm runs, so a token changed later does not affect a
			// request that is already built.
			batch.setToken(GlobalContext.getCacheToken());
			Command cmd = new Command();
			// 同意好友的接口
			cmd.addAction(Action.ACTION_ACCOUNT_FRIEND_CONFIRM)
					.addArgs("accountId", accountId)
					.addArgs("friendId", friendId)
					.addArgs("status", status);
			batch.addCommand(cmd);
			// Serialises the batch that holds the token, so the token is part of the request body.
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object obj) {
				if (null != mListener) {
					// The response payload is discarded; the listener only learns that the
					// confirmation succeeded.
					mListener.onFriendConfirmSuccess();
				}
			}

			@Override
			public void responseFailure(int errorCode, String msg) {
				if (null != mListener) {
					mListener.onFriendConfirmFailure(errorCode, msg);
				}
			}

		});

	}

	@Override
	public boolean addFriendConfirmListener(IFriendConfirmListener listener) {
		// Replaces the previous listener; null clears it and returns false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeFriendConfirmListener(IFriendConfirmListener listener) {
		// Any non-null argument clears the current listener, whichever listener it is; null
		// changes nothing and returns false.
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
