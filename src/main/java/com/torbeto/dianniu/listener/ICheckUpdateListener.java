/*
 * Update check outcome: a VersionData on success, or an error code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.VersionData;

public interface ICheckUpdateListener {
    void onCheckSuccess(VersionData versionData);

    void onCheckFailure(int errorCode, String description);
}
