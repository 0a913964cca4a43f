/*
 * Recruit-deletion outcome: the success callback is empty, and failure has an int result code and
 * a message.
 */
package com.torbeto.dianniu.listener;

public interface IRecruitDelListener {

    void onRecruitDelSuccess();

    void onRecruitDelFailure(int result, String message);

}
