/*
 * Asks the server for task status through a single notify-list action with no arguments and
 * delivers the parsed records to one registered listener. taskStatus wraps the cached token and
 * the Command in a Batch, sends it as a UTF-8 JSON body via HttpUtil.req, and the callback turns
 * success data into TaskStatusData objects. Listener registration follows the same single-slot
 * rule as the praise and browse managers: adding replaces, removing clears.
 */
package com.torbeto.dianniu.manager;

import android.content.Context;

import com.torbeto.dianniu.data.TaskStatusData;
import com.torbeto.dianniu.http.Batch;
import com.torbeto.dianniu.http.Command;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.listener.ITaskStatus;
import com.torbeto.dianniu.listener.ITaskStatusListener;
import com.torbeto.dianniu.logical.Action;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class TaskStatusManager implements ITaskStatus {
	private Context mContext;
	private ITaskStatusListener mListener;
	
	public TaskStatusManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void taskStatus() {
		StringEntity entity = null;

		try {
			Batch batch = new Batch();
			/**
			 * 任务完成状态
			*/
			batch.setToken(GlobalContext.getCacheToken());

			Command command = new Command();
			// Only the action is set; unlike the praise and browse requests, no accountId or
			// questId is added.
			command.addAction(Action.CHAT_NOTIFY_LIST);
			
			batch.addCommand(command);
			entity = new StringEntity(batch.toJson(), "UTF-8");

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}


		HttpUtil http = new HttpUtil();
		http.req(mContext, entity, new HttpUtil.MyResponse() {

			@Override
			public void responseSucess(Object data) {
				// Conversion happens before the listener check, so the data is parsed even when no
				// listener is registered.
				List<TaskStatusData> result = JsonUtil.toObjectList(data, TaskStatusData.class);
				if (mListener != null) {
					mListener.onTaskStatusSuccess(result);
				}
				
			}

			@Override
			public void responseFailure(int errorCode, String errorMsg) {
				if (mListener != null) {
					mListener.onTaskStatusFailure(errorCode, errorMsg);
				}
				
			}
		});
		
	}

	@Override
	public boolean addTaskStatusListener(ITaskStatusListener listener) {
		mListener = listener;
		return mListener == null ? false : true;
		
	}

	@Override
	public boolean removeTaskStatusListener(ITaskStatusListener listener) {
		if (listener == null) {
			return false;
		} else {
			mListener = null;
			return true;
		}
	}

}
