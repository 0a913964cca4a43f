/*
 * Receives partner-detail results as a list of PartnerDetailData, or an int result code and a
 * message on failure.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.PartnerDetailData;

import java.util.List;

public interface IPartnerDetailListener {
    void onPartnerDetailSuccess(List<PartnerDetailData> data);

    void onPartnerDetailFailure(int result, String message);
}
