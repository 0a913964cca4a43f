/*
 * Fetches a page of trials in one of three views, chosen when the manager is constructed. A fixed
 * type field picks the action name and decides whether a status filter is sent. The request goes
 * out as an authenticated single-command batch. The response is mapped to TrialData objects and
 * passed to the single stored listener.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.TrialData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITrialList;
import com.torbeto.dianniu.listener.ITrialListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class TrialListManager implements ITrialList{
	
	private ITrialListListener mListener ;
	private Context mContext = null;
	//试用列表界面，列表
	public static final int TYPE_LIST = 1;
	//试用列表界面，我参与的
	public static final int TYPE_JOIN = 2 ;
	//试用列表界面我推送的
	public static final int TYPE_PUSH = 3;
	
	/**
	 * This field is final in practice: only the constructor sets it, so one manager always serves
	 * one view.
	 */
	private int type = TYPE_LIST;
	//type 1  列表 2 我参与的 3我推送的
	public TrialListManager(Context context,int type){
		// The value is stored without checking it; any number other than TYPE_JOIN or TYPE_PUSH
		// ends up in the plain list branch.
		mContext = context ;
		this.type = type;
	}

	@Override
	public void trialList(int page, int rows, Integer status) {
		StringEntity entity = null;
		try {
			Batch batch = new Batch();
			batch.setToken(GlobalContext.getCacheToken());
			Command command = new Command();
			// For example, with type 2, trialList(1, 10, 0) sends trial.list.join with page 1,
			// rows 10 and joinStatus 0.
			if (type == TYPE_JOIN) {
				command.addAction("trial.list.join")
						.addArgs("page", page)
						.addArgs("rows", rows)
						.addArgs("joinStatus", status);
				
			}else if (type == TYPE_PUSH) {
				// The push view sends the same status value, but under the key status rather than
				// joinStatus.
				command.addAction("trial.list.push")
						.addArgs("page", page)
						.addArgs("rows", rows)
						.addArgs("status", status);
				
			}else {
				// In the default view, the status argument is not sent at all, so any value
				// passed, including null, has no effect.
				command.addAction("trial.list")
						.addArgs("page", page)
						.addArgs("rows", rows);
			}
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {
			@Override
			public void responseSucess(Object data) {
				// The same TrialData mapping is used for all three views.
				List<TrialData> result = JsonUtil.toObjectList(data, TrialData.class);
				if (mListener != null) {
					mListener.onTrialListSuccess(result);
				}
			}

			// Inside this callback, type is the failure type, which shadows the manager's view
			// field.
			@Override
			public void responseFailure(int type, String errorMsg) {
				if (mListener != null) {
					mListener.onTrialListFailure(type, errorMsg);
				}
			}
		});
	}

	@Override
	public boolean addTrialListListener(ITrialListListener listener) {
		mListener = listener;
		return mListener != null;
	}

	/**
	 * Any non-null argument clears the listener slot; null returns false.
	 */
	@Override
	public boolean removeTrialListListener(ITrialListListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null;
		}
		return true;
	}
}
