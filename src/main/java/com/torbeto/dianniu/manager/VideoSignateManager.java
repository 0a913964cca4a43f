/*
 * Requests the "account.quest.video.signature" action and returns its result as a SignateData
 * object. videoSignate takes no arguments: the batch carries only the cached token and one
 * command, which is sent as UTF-8 JSON through HttpUtil. The callback converts the reply and
 * passes it, or the failure id and message, to the listener held in mListener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.SignateData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IVideoSignate;
import com.torbeto.dianniu.listener.IVideoSignateListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class VideoSignateManager implements IVideoSignate {

	private Context mContext;
	private IVideoSignateListener mListener;

	public VideoSignateManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void videoSignate() {
		StringEntity se = null;
		{
			try {
				Batch batch = new Batch();
				batch.setToken(GlobalContext.getCacheToken());
				Command command = new Command();
				// No addArgs call is made, so the command carries the action name alone.
				command.addAction("account.quest.video.signature");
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
				SignateData signateData = JsonUtil.toObject(obj, SignateData.class);
				if (mListener != null) {
					mListener.onVideoSignateSuccess(signateData);
				}
			}

			@Override
			public void responseFailure(int id, String msg) {
				if (mListener != null) {
					mListener.onVideoSignateFailure(id, msg);
				}
			}
		});
	}

	@Override
	public boolean addVideoSignateListener(IVideoSignateListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeVideoSignateListener(IVideoSignateListener listener) {
		// A null argument is rejected, but any other listener clears the slot even if it was never
		// added.
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
