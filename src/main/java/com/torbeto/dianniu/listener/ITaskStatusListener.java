/*
 * Task status callbacks: success delivers a list of TaskStatusData records, failure an error code
 * and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.TaskStatusData;

import java.util.List;

public interface ITaskStatusListener {
	public void onTaskStatusSuccess(List<TaskStatusData> result);
	public void onTaskStatusFailure(int errorCode, String errorMsg);

}
