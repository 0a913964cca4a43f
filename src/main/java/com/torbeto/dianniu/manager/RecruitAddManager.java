/*
 * Submits a recruitment record and passes the response, parsed as a single RecruitListData, to one
 * registered listener. recruitAdd copies all ten parameters into a single
 * Action.ACTION_ACCOUNT_RECRUIT_ADD command under the cached token. It then serializes the batch
 * as UTF-8 JSON and sends it through HttpUtil.req.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.RecruitListData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IRecruitAdd;
import com.torbeto.dianniu.listener.IRecruitAddListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class RecruitAddManager implements IRecruitAdd {
	private Context mContext;
	private IRecruitAddListener mListener;

	public RecruitAddManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void recruitAdd(Integer id, int accountId, String post, String salary,
			String tryout, String experience, int recruitCount, String education,
			String describe, String address) {

		StringEntity recruitEntity = null;
		try {
			Batch recruitBatch = new Batch();
			recruitBatch.setToken(GlobalContext.getCacheToken());

			Command recruitCmd = new Command();
			recruitCmd.addAction(Action.ACTION_ACCOUNT_RECRUIT_ADD).addArgs("id", id)
			.addArgs("accountId", accountId).addArgs("post", post)
			.addArgs("salary", salary).addArgs("tryout", tryout)
			.addArgs("experience", experience).addArgs("recruitCount", recruitCount)
			.addArgs("education", education).addArgs("describe", describe)
			.addArgs("address", address);
			recruitBatch.addCommand(recruitCmd);

			recruitEntity = new StringEntity(recruitBatch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil recruitHttp = new HttpUtil();
		recruitHttp.req(mContext, recruitEntity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object content) {
				// Unlike the list managers, this one parses the content as one object rather than
				// a list, and it does so even when no listener is set.
				RecruitListData responseData = JsonUtil.toObject(content, RecruitListData.class);
				if (mListener != null) {
					mListener.onRecruitAddSuccess(responseData);
				}
			}

			@Override
			public void responseFailure(int code, String message) {
				if (mListener != null) {
					mListener.onRecruitAddFailure(code, message);
				}
			}
		});
	}

	@Override
	public boolean addRecruitAddListener(IRecruitAddListener listener) {
		mListener = listener;
		return mListener == null ? false : true;
	}

	@Override
	public boolean removeRecruitAddListener(IRecruitAddListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}
}
