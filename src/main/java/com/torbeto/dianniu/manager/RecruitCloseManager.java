/*
 * Sends a close request for one recruitment, identified by an account id and a recruit id plus a
 * status value, and tells a single listener whether it succeeded. The batch carries the cached
 * token and one Action.ACCOUNT_RECRUIT_CLOSE command. The success callback ignores the response
 * content, so the listener learns only that the call succeeded.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IRecruitClose;
import com.torbeto.dianniu.listener.IRecruitCloseListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class RecruitCloseManager implements IRecruitClose {
	private Context mContext;
	private IRecruitCloseListener mListener;

	public RecruitCloseManager(Context context) {
        mContext = context;
    }
	@Override
	public void recruitClose(int accountId, int recruitId, int status) {
		StringEntity recruitEntity = null;
		try {
			Batch recruitBatch = new Batch();
			recruitBatch.setToken(GlobalContext.getCacheToken());

			Command recruitCmd = new Command();
			recruitCmd.addAction(Action.ACCOUNT_RECRUIT_CLOSE).addArgs("accountId", accountId)
			.addArgs("recruitId", recruitId).addArgs("status", status);
			recruitBatch.addCommand(recruitCmd);

			recruitEntity = new StringEntity(recruitBatch.toJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil recruitHttp = new HttpUtil();
		recruitHttp.req(mContext, recruitEntity, new HttpUtil.MyResponse() {
			@Override
            public void responseSucess(Object content) {
				if (mListener != null) {
					mListener.onRecruitCloseSuccess();
				}
			}
			@Override
            public void responseFailure(int code, String message) {
				if (mListener != null) {
					mListener.onRecruitCloseFailure(code, message);
				}
			}
		});
	}

	@Override
	public boolean addRecruitCloseListener(IRecruitCloseListener listener) {
		// Replaces any earlier listener; returns true only for a non-null listener.
		mListener = listener;
        return mListener == null ? false : true;
	}

	@Override
	public boolean removeRecruitCloseListener(IRecruitCloseListener listener) {
		// Any non-null argument clears the slot, whichever listener it is. Null returns false and
		// keeps the current listener.
		if (listener == null) {
            return false;
        } else {
            mListener = null;
            return true;
        }
	}
}
