/*
 * Receives a list of CarouselNotifyData on success, or an error code and description on failure.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.CarouselNotifyData;

import java.util.List;

public interface ICarouselNotifyListener {
    void onCarouseNotifySuccess(List<CarouselNotifyData> notifies);

    void onCarouseNotifyFailure(int errorCode, String description);
}
