/*
 * Success delivers a single TwoAuthDetailData object, and failure delivers an int result code and
 * a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.TwoAuthDetailData;

public interface ITwoAuthDetailListener {

    void onTwoAuthDetailSuccess(TwoAuthDetailData data);

    void onTwoAuthDetailFailure(int result, String message);

}
