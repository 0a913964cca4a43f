/*
 * Loads the detail record that one account sees for a given friend and delivers it as a single
 * HeadInfoData object. headinfo builds a Command with both ids, wraps it with the cached token in
 * a Batch, and sends the UTF-8 JSON body through HttpUtil.req. The success callback converts the
 * reply to one object rather than a list, while failures forward the error code and message.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.HeadInfoData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IHeadInfo;
import com.torbeto.dianniu.listener.IHeadInfoListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 好友个人中心的业务类
 */
public class HeadInfoManager implements IHeadInfo {

	/* 个人中心事件监听 */
	private IHeadInfoListener mListener;
	/* 上下文 */
	private Context mContext;

	public HeadInfoManager(Context context) {
		mContext = context;
	}

	@Override
	public void headinfo(int accountId, int friendId) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The token is read at call time, so it has to be cached in GlobalContext before
			// headinfo is called.
			batch.setToken(GlobalContext.getCacheToken());
			Command cmd = new Command();
			// 好友详情的接口
			cmd.addAction(Action.ACTION_DETAIL).addArgs("accountId", accountId).addArgs("friendId", friendId);
			batch.addCommand(cmd);
			entity = new StringEntity(batch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object obj) {
				// The reply is converted to a single object before the listener check, so
				// conversion runs even when no one is listening.
				HeadInfoData dat = JsonUtil.toObject(obj, HeadInfoData.class);
				if (null != mListener) {
					mListener.onHeadSuccess(dat);
				}
			}

			@Override
			public void responseFailure(int errorCode, String msg) {
				if (null != mListener) {
					mListener.onHeadFailure(errorCode, msg);
				}
			}

		});
	}

	@Override
	public boolean addHeadListener(IHeadInfoListener listener) {
		// Only one listener is kept; each call overwrites it, and null clears it and returns
		// false.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeHeadListener(IHeadInfoListener listener) {
		// Any non-null argument clears whichever listener is stored; null leaves it and returns
		// false.
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}
}
