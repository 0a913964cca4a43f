/*
 * Praise result callbacks: success carries no data, failure passes an error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IPraiseListener {
	public void onPraiseSuccess();
	public void onPraiseFailure(int errorCode, String errorMsg);

}
