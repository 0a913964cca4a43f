/*
 * blackAccount outcome: an empty success, or an error code with description.
 */
package com.torbeto.dianniu.listener;

public interface IBlackAccountListener {
    void onBlackAccountSuccess();

    void onBlackAccountFailure(int errorCode, String description);
}
