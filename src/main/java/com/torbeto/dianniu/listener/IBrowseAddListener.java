/*
 * Callbacks for a browse report: success carries nothing, failure carries an error code and
 * message.
 */
package com.torbeto.dianniu.listener;

/**
 * 浏览回调方法
 *
 */
public interface IBrowseAddListener {
	public void onBrowseAddSuccess();
	public void onBrowseAddFailure(int errorCode, String errorMsg);

}
