/*
 * Receives the outcome of a temporary-key fetch: the parsed data, or an error code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.STSData;

public interface ITencentSTSGetListener {

	void onTencentSTSGetSuccess(STSData stsData);

	void onTencentSTSGetFailure(int errorCode, String error);
}
