/*
 * Trial-list callbacks: success gives a list of TrialData items, and failure gives an int code and
 * a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.TrialData;

import java.util.List;

public interface ITrialListListener {

    void onTrialListSuccess(List<TrialData> data);

    void onTrialListFailure(int result, String message);

}
