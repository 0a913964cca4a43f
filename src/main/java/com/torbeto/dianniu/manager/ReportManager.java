/*
 * Files a report against an object on behalf of an account. The method builds a batch that carries
 * the cached session token and one ACTION_ACCOUNT_REPORT_ADD command with accountId, type,
 * objectId, reason and content. It sends the batch through HttpUtil and passes only success or
 * failure, with no payload, to the single stored IReportListener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.IReport;
import com.torbeto.dianniu.listener.IReportListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class ReportManager implements IReport{

	private Context mContext = null;
	private IReportListener mListener ;
	public ReportManager(Context context){
		mContext = context ;
	}
	@Override
	public void report(int accountId, int type, int objectId, String reason,
			String content) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			// The token is read from GlobalContext on each call, not when the manager is
			// constructed.
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			command.addAction(Action.ACTION_ACCOUNT_REPORT_ADD)
					.addArgs("accountId", accountId)
					.addArgs("type", type)
					.addArgs("objectId", objectId)
					.addArgs("reason", reason)
					.addArgs("content", content);
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			// The server's response data is discarded, so callers learn only that the report went
			// through.
			@Override
			public void responseSucess(Object data) {
				if (mListener != null) {
					mListener.onReportSuccess();
				}
			}

			// Inside this callback, type is the failure type, which shadows the report method's
			// own type parameter.
			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null) {
					mListener.onReportFailure(type, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addReportListener(IReportListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the stored listener, whether or not it matches; a null argument
	 * returns false and leaves the listener in place.
	 */
	@Override
	public boolean removeReportListener(IReportListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null;
		}
		return true;
	}
	

}
