/*
 * Success gives a list of RecReceiveData records, and failure gives an int result code and a
 * message string.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.RecReceiveData;

import java.util.List;

public interface IRecReceiveListListener {

    void onRecReceiveListSuccess(List<RecReceiveData> data);

    void onRecReceiveListFailure(int result, String message);

}
