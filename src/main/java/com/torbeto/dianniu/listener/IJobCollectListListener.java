/*
 * Results arrive as RecReceiveData items, not JobListData as in the delivery list; failure gives a
 * code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.RecReceiveData;

import java.util.List;

public interface IJobCollectListListener {
    void onJobCollectListSuccess(List<RecReceiveData> records);

    void onJobCollectListFailure(int errorCode, String description);
}
