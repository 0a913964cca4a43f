/*
 * Delivers one ActivityDetailData on success, or an error code and description on failure.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.ActivityDetailData;

public interface IActivityDetailListener {
    void onActDetailSuccess(ActivityDetailData activity);

    void onActDetailFailure(int errorCode, String description);
}
