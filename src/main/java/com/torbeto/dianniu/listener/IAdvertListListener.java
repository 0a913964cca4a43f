/*
 * Receives adverts as a list of AdvertListData, or an error code and description on failure.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.AdvertListData;

import java.util.List;

public interface IAdvertListListener {
    void onAdvertListSuccess(List<AdvertListData> adverts);

    void onAdvertListFailure(int errorCode, String description);
}
