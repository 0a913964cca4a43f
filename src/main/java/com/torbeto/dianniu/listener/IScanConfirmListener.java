/*
 * Scan-confirm outcome: there is no data on success, and failure gives an int code and a message.
 */
package com.torbeto.dianniu.listener;

public interface IScanConfirmListener {

    void onScanConfirmSuccess();

    void onScanConfirmFailure(int result, String message);

}
