/*
 * Reports a profile change outcome: plain success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

public interface IAccountModifyListener {
    void onModifySuccess();

    void onModifyFailure(int errorCode, String description);
}
