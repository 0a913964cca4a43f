/*
 * Callback pair: success carries no data, and failure carries an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IJobDeliveryAddListener {
    void onJobDeliveryAddSuccess();

    void onJobDeliveryAddFailure(int errorCode, String errorMsg);
}
