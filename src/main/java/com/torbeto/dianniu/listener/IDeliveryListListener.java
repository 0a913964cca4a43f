/*
 * Delivery list results arrive as JobListData items, or as an error code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.JobListData;

import java.util.List;

public interface IDeliveryListListener {
    void onDeliverySuccess(List<JobListData> jobs);

    void onDeliveryFailure(int errorCode, String description);
}
