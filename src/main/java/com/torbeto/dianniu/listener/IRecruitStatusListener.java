/*
 * Recruit status outcome: success has no payload, and failure carries an int code and a message.
 */
package com.torbeto.dianniu.listener;

public interface IRecruitStatusListener {

    void onRecruitStatusSuccess();

    void onRecruitStatusFailure(int result, String message);

}
