/*
 * Deletes one recruitment for an account and reports success or failure to a single listener.
 * jobRecruitDel sends the Action.ACCOUNT_RECRUIT_DEL command with accountId and the recruit id,
 * inside a batch holding the cached token. The success content is not read.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IRecruitDel;
import com.torbeto.dianniu.listener.IRecruitDelListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class RecruitDelManager implements IRecruitDel {
	private Context mContext;
	private IRecruitDelListener mListener;

	public RecruitDelManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void jobRecruitDel(int accountId, int recId) {
		StringEntity recruitDelEntity = null;
		try {
			Batch recruitDelBatch = new Batch();
			recruitDelBatch.setToken(GlobalContext.getCacheToken());

			Command recruitDelCmd = new Command();
			// recId is sent under "recruitId", the same key the close and status requests use.
			recruitDelCmd.addAction(Action.ACCOUNT_RECRUIT_DEL).addArgs("accountId", accountId)
			.addArgs("recruitId", recId);
			recruitDelBatch.addCommand(recruitDelCmd);

			recruitDelEntity = new StringEntity(recruitDelBatch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil recruitDelHttp = new HttpUtil();
		// The callbacks check mListener when the response arrives, so removing the listener before
		// the reply silences it.
		recruitDelHttp.req(mContext, recruitDelEntity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object content) {
				if (mListener != null) {
					mListener.onRecruitDelSuccess();
				}
			}

			@Override
			public void responseFailure(int code, String message) {
				if (mListener != null) {
					mListener.onRecruitDelFailure(code, message);
				}
			}
		});
	}

	@Override
	public boolean addRecruitDelListener(IRecruitDelListener listener) {
		mListener = listener;
		return mListener == null ? false : true;
	}

	@Override
	public boolean removeJRecruitDelListener(IRecruitDelListener listener) {
		// Clears the slot for any non-null argument without comparing it to the stored listener;
		// null returns false.
		if (listener == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}
}
