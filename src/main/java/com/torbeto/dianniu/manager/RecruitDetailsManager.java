/*
 * Loads the details of one recruitment and passes them, parsed as a single RecruitAddData, to one
 * registered listener. recruitDetails builds an Action.ACTION_ACCOUNT_RECRUIT_DETAIL command with
 * recruitId and accountId and wraps it in a Batch carrying the cached token. It encodes the batch
 * as UTF-8 JSON and sends it with HttpUtil.req.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.RecruitAddData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IRecruitDetails;
import com.torbeto.dianniu.listener.IRecruitDetailsListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class RecruitDetailsManager implements IRecruitDetails {
	private Context mContext;
	private IRecruitDetailsListener mListener;

	public RecruitDetailsManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void recruitDetails(int recruitId, int accountId) {
		StringEntity recCollectEntity = null;
		try {
			Batch recListBatch = new Batch();
			recListBatch.setToken(GlobalContext.getCacheToken());

			Command recruitDetailCmd = new Command();
			recruitDetailCmd.addAction(Action.ACTION_ACCOUNT_RECRUIT_DETAIL)
			.addArgs("recruitId", recruitId).addArgs("accountId", accountId);
			recListBatch.addCommand(recruitDetailCmd);

			recCollectEntity = new StringEntity(recListBatch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil recFooHttp = new HttpUtil();
		recFooHttp.req(mContext, recCollectEntity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object content) {
				// Content is parsed before the listener check, so parsing happens even when nobody
				// is listening.
				RecruitAddData responseData = JsonUtil.toObject(content, RecruitAddData.class);
				if (mListener != null) {
					mListener.onRecruitDetailsSuccess(responseData);
				}
			}

			@Override
			public void responseFailure(int code, String message) {
				if (mListener != null) {
					mListener.onRecruitDetailsFailure(code, message);
				}
			}
		});
	}

	@Override
	public boolean addRecruitDetailsListener(IRecruitDetailsListener listener) {
		// Single slot: a new call replaces the earlier listener, and null clears it and returns
		// false.
		mListener = listener;
		return mListener == null ? false : true;
	}

	@Override
	public boolean removeRecruitDetailsListener(IRecruitDetailsListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}
}
