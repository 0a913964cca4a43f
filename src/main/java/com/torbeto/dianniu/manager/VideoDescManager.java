/*
 * Loads the description of one video by id and delivers it as a VideoListData object, the same
 * type VideoListManager returns for each item. videoDesc builds a token-carrying Batch with a
 * single "video.desc" command and sends it as UTF-8 JSON via HttpUtil. The callback forwards the
 * converted result, or the failure id and message, to the registered listener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.VideoListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IVideoDesc;
import com.torbeto.dianniu.listener.IVideoDescListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class VideoDescManager implements IVideoDesc {

	private Context mContext;
	private IVideoDescListener mListener;

	public VideoDescManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void videoDesc(int videoId) {
		StringEntity se = null;
		{
			try {
				Batch batch = new Batch();
				batch.setToken(GlobalContext.getCacheToken());
				Command command = new Command();
				// videoId is the only argument; the only other value in the batch is the cached
				// token set above.
				command.addAction("video.desc").addArgs("videoId", videoId);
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
				// A single VideoListData is built from the reply before the listener check.
				VideoListData videoDetailData = JsonUtil.toObject(obj, VideoListData.class);
				if (mListener != null) {
					mListener.onVideoDescSuccess(videoDetailData);
				}
			}

			@Override
			public void responseFailure(int id, String msg) {
				if (mListener != null) {
					mListener.onVideoDescFailure(id, msg);
				}
			}
		});
	}

	@Override
	public boolean addVideoDescListener(IVideoDescListener listener) {
		// There is one listener slot: registering replaces it, and the result tells whether a
		// non-null listener is now set.
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeVideoDescListener(IVideoDescListener listener) {
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
