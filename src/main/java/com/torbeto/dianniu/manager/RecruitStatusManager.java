/*
 * Sends a status change for one recruitment and reports only success or failure to a single
 * listener. recruitStatus places accountId, the recruit id (under "recruitId") and status into one
 * Action.ACCOUNT_RECRUIT_STATUS command, and wraps it in a Batch holding the cached token. It
 * encodes the batch as UTF-8 JSON and sends it through HttpUtil.req.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IRecruitStatus;
import com.torbeto.dianniu.listener.IRecruitStatusListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class RecruitStatusManager implements IRecruitStatus {
	private Context mContext;
	private IRecruitStatusListener mListener;

	public RecruitStatusManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void recruitStatus(int accountId, int rId, int status) {
		StringEntity recruitEntity = null;
		try {
			Batch recruitBatch = new Batch();
			recruitBatch.setToken(GlobalContext.getCacheToken());

			Command recruitCmd = new Command();
			recruitCmd.addAction(Action.ACCOUNT_RECRUIT_STATUS).addArgs("accountId", accountId)
			.addArgs("recruitId", rId).addArgs("status", status);
			recruitBatch.addCommand(recruitCmd);

			recruitEntity = new StringEntity(recruitBatch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil recruitHttp = new HttpUtil();
		recruitHttp.req(mContext, recruitEntity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object content) {
				// The response content is not read, so success carries no data to the listener.
				if (mListener != null) {
					mListener.onRecruitStatusSuccess();
				}
			}

			@Override
			public void responseFailure(int code, String message) {
				if (mListener != null) {
					mListener.onRecruitStatusFailure(code, message);
				}
			}
		});
	}

	@Override
	public boolean addRecruitStatusListener(IRecruitStatusListener listener) {
		mListener = listener;
		return mListener == null ? false : true;
	}

	@Override
	public boolean removeRecruitStatusListener(IRecruitStatusListener listener) {
		// Any non-null argument clears the slot; null returns false and keeps the current
		// listener.
		if (listener == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}
}
