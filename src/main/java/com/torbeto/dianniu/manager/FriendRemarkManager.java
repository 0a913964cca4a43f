/*
 * Sends a remark text for one friend of an account and reports whether the server accepted it.
 * friendRemark puts the account id, the friend id and the remark into a Command, wraps it with the
 * cached token in a Batch, and sends the UTF-8 JSON body through HttpUtil.req. The callback passes
 * success without data, or the error code and message, to the one stored listener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFriendRemark;
import com.torbeto.dianniu.listener.IFriendRemarkListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 好友备注的业务类
 */
public class FriendRemarkManager implements IFriendRemark {
	/* 备注事件监听 */
	private IFriendRemarkListener mListener;
	/* 上下文 */
	private Context mContext;

	public FriendRemarkManager(Context context) {
		mContext = context;
	}

	@Override
	public void friendRemark(int accountId, int friendId, String remark) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The cached token is taken when friendRemark runs and is serialised along with the
			// command.
			batch.setToken(GlobalContext.getCacheToken());
			// The remark string is passed on exactly as received, with no trimming or length check
			// here.
			Command cmd = new Command();
			// 好友备注的接口
			cmd.addAction(Action.ACTION_ACCOUNT_FRIEND_REMARK)
					.addArgs("accountId", accountId)
					.addArgs("friendId", friendId).addArgs("remark", remark);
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
					// The response body is not used; the listener only hears that the remark was
					// saved.
					mListener.onFriendRemarkSuccess();
				}
			}

			@Override
			public void responseFailure(int errorCode, String msg) {
				if (null != mListener) {
					mListener.onFriendRemarkFailure(errorCode, msg);
				}
			}

		});
	}

	@Override
	public boolean addFriendRemarkListener(IFriendRemarkListener listener) {
		// Replaces any earlier listener; null empties the slot and returns false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeFriendRemarkListener(IFriendRemarkListener listener) {
		// Any non-null argument clears the stored listener, whether or not it matches; null is
		// refused.
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
