/*
 * Confirms a scan identified only by a uuid string; IScanConfirmListener callbacks are added or
 * removed separately.
 */
package com.torbeto.dianniu.listener;

public interface IScanConfirm {

    void scanConfirm(String uuid);

    boolean addScanConfirmListener(IScanConfirmListener listener);

    boolean removeScanConfirmListener(IScanConfirmListener listener);

}
