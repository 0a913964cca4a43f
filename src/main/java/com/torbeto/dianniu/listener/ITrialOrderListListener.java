/*
 * Trial-order list callbacks: success gives a list of TrialOrderData (its parameter is named
 * Data), and failure gives a code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.TrialOrderData;

import java.util.List;

public interface ITrialOrderListListener {

    void onTrialOrderListSuccess(List<TrialOrderData> Data);

    void onTrialOrderListFailure(int result, String message);

}
