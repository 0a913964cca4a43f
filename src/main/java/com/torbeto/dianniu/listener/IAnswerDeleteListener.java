/*
 * Answer deletion outcome: an empty success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

public interface IAnswerDeleteListener {
    void onAnswerDeleteSuccess();

    void onAnswerDeleteFailure(int errorCode, String description);
}
