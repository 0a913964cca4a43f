/*
 * Starts a fetch of a temporary access key and manages the listener told of its outcome.
 */
package com.torbeto.dianniu.listener;

/**
 * 获取腾讯生成临时访问密钥
 */
public interface ITencentSTSGet {

	void getSTS();

	boolean addTencentSTSGetListener(ITencentSTSGetListener l);

	boolean removeTencentSTSGetListener(ITencentSTSGetListener l);

}
