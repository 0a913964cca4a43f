/*
 * Contract for requesting task status without arguments, plus adding and removing result
 * listeners.
 */
package com.torbeto.dianniu.listener;

public interface ITaskStatus {
	public void taskStatus();
	public boolean removeTaskStatusListener(ITaskStatusListener listener);
	public boolean addTaskStatusListener(ITaskStatusListener listener);
}
