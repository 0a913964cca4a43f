/*
 * Fetches a page of videos through either "video.list" or "video.list.my", chosen by the type
 * fixed at construction. videoList picks the action from type, adds paging and search arguments,
 * wraps the command with the cached token in a Batch, and sends it as UTF-8 JSON through HttpUtil.
 * The reply is converted into VideoListData items and passed to the single listener; on failure
 * the listener gets the id and message instead.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.VideoListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IVideoList;
import com.torbeto.dianniu.listener.IVideoListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class VideoListManager implements IVideoList {
	/**
	 * Values for the constructor's type argument; they select which action videoList sends.
	 */
	public static final int TYPE_LIST = 1;
	public static final int TYPE_MY = 2;
	private Context mContext;
	private IVideoListListener mListener;
	private int type;

	public VideoListManager(Context context, int type) {
		this.mContext = context;
		this.type = type;
	}

	@Override
	public void videoList(int page, int rows, String searchKey, Integer accountId) {
		StringEntity se = null;
		{
			try {
				Batch batch = new Batch();
				batch.setToken(GlobalContext.getCacheToken());
				Command command = new Command();
				// TYPE_MY sends page, rows and searchKey only, so accountId is ignored, while
				// TYPE_LIST also sends accountId. For example, type 2 with accountId 7 produces
				// "video.list.my" without the 7.
				if (type == TYPE_MY) {
					command.addAction("video.list.my").addArgs("page", page).addArgs("rows", rows).addArgs("searchKey", searchKey);
				} else if (type == TYPE_LIST) {
					command.addAction("video.list").addArgs("page", page).addArgs("rows", rows).addArgs("accountId", accountId).addArgs("searchKey", searchKey);
				}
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
				// Each reply element becomes a VideoListData, the same type VideoDescManager
				// returns for a single video.
				List<VideoListData> videoData = JsonUtil.toObjectList(obj, VideoListData.class);

				if (mListener != null) {
					mListener.onVideoListSuccess(videoData);
				}
			}

			@Override
			public void responseFailure(int id, String msg) {
				if (mListener != null) {
					mListener.onVideoListFailure(id, msg);
				}
			}
		});
	}

	@Override
	public boolean addVideoListListener(IVideoListListener listener) {
		mListener = listener;
		return mListener != null;
	}

	@Override
	public boolean removeVideoListListener(IVideoListListener listener) {
		if (listener == null) {
			return false;
		}
		mListener = null;
		return true;
	}

}
