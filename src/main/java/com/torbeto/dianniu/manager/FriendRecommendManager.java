/*
 * Fetches one page of suggested friends for an account and hands it to one registered listener as
 * AccountData objects. friendRecommendList places the account id, page and rows in a Command
 * inside a Batch that carries the cached token, serialises it to UTF-8 JSON and sends it via
 * HttpUtil.req. The success callback converts the reply to a list, and the failure callback passes
 * the error code and message on.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.AccountData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IFriendRecommend;
import com.torbeto.dianniu.listener.IFriendRecommendListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 推荐的好友列表
 */
public class FriendRecommendManager implements IFriendRecommend {
	/* 事件监听 */
	private IFriendRecommendListener mListener;
	/* 上下文 */
	private Context mContext;

	public FriendRecommendManager(Context context) {
		mContext = context;
	}

	@Override
	public void friendRecommendList(int accountId, int page, int rows) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The session token is read from GlobalContext when the request is built and goes out
			// inside the body.
			batch.setToken(GlobalContext.getCacheToken());
			// The page and rows values go to the server unchecked, so paging limits are not
			// enforced on this side.
			Command cmd = new Command();
			// 推荐好友的接口
			cmd.addAction(Action.ACTION_ACCOUNT_FRIEND_SUGGEST_LIST)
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
				// The reply is turned into AccountData items rather than the HeadData used by the
				// friend list, so the two listeners receive different element types.
				List<AccountData> dat = JsonUtil.toObjectList(obj,
						AccountData.class);
				if (null != mListener) {
					mListener.onFriendRecomSuccess(dat);
				}
			}

			@Override
			public void responseFailure(int errorCode, String msg) {
				if (null != mListener) {
					mListener.onFriendRecomFailure(errorCode, msg);
				}
			}

		});
	}

	@Override
	public boolean addFriendRecomListener(IFriendRecommendListener listener) {
		// A single listener slot: a new call replaces the old listener, and null clears it and
		// returns false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeFriendRecomListener(IFriendRecommendListener listener) {
		// Any non-null argument clears the current listener, even if a different one was
		// registered.
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
