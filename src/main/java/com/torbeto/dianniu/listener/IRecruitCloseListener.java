/*
 * Recruit-close outcome: success has no data, and failure carries an int code and a message.
 */
package com.torbeto.dianniu.listener;

public interface IRecruitCloseListener {

    void onRecruitCloseSuccess();

    void onRecruitCloseFailure(int result, String message);

}
