/*
 * Submits a "video.order.add" request for one video and reports back an integer result from the
 * reply. videoOrderAdd packs the video id and the cached token into a Batch and sends it as UTF-8
 * JSON via HttpUtil. The callback converts the reply to a plain object, unboxes it to int and
 * hands it to the single listener in mListener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IVideoOrderAdd;
import com.torbeto.dianniu.listener.IVideoOrderAddListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class VideoOrderAddManager implements IVideoOrderAdd {

	private Context mContext;
	private IVideoOrderAddListener mListener;

	public VideoOrderAddManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void videoOrderAdd(int videoId) {
		StringEntity se = null;
		{
			try {
				Batch batch = new Batch();
				batch.setToken(GlobalContext.getCacheToken());
				Command command = new Command();
				command.addAction("video.order.add").addArgs("videoId", videoId);
				batch.addCommand(command);
				String json = batch.toJson();
				se = new StringEntity(json, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		HttpUtil http = new HttpUtil();
		http.req(mContext, se, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object obj) {
				// The converted reply must be an Integer. Any other type throws
				// ClassCastException, and null throws NullPointerException on unboxing, both
				// before the listener is checked.
				int successType = (Integer) JsonUtil.toObject(obj, Object.class);
				if (mListener != null) {
					mListener.onVideoOrderAddSuccess(successType);
				}
			}

			@Override
			public void responseFailure(int id, String msg) {
				if (mListener != null) {
					mListener.onVideoOrderAddFailure(id, msg);
				}
			}
		});
	}

	@Override
	public boolean addVideoOrderAddListener(IVideoOrderAddListener listener) {
		// Registration replaces any earlier listener and returns false for null.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeVideoOrderAddListener(IVideoOrderAddListener listener) {
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
