/*
 * Praise outcome: success has no payload; failure has a code and description.
 */
package com.torbeto.dianniu.listener;

public interface IAnswerPraiseListener {
    void onAnswerPraiseSuccess();

    void onAnswerPraiseFailure(int errorCode, String description);
}
