/*
 * Report outcome callbacks: the success callback is empty, and failure has an int result code and
 * a message.
 */
package com.torbeto.dianniu.listener;

public interface IReportListener {

    void onReportSuccess();

    void onReportFailure(int result, String message);
}
