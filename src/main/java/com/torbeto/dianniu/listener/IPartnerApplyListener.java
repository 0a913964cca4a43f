/*
 * Partner-application outcome callbacks: success passes nothing, while failure passes an int
 * result code and a message.
 */
package com.torbeto.dianniu.listener;

public interface IPartnerApplyListener {
    void onPartnerApplySuccess();

    void onPartnerApplyFailure(int result, String message);
}
