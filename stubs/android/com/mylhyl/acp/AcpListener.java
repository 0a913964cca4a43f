/*
 * Stand-in for the Acp permission library's callback (not served by Maven Central): the answer to
 * one permission request.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** All asked permissions are held. */
    void onGranted();

    /** These were refused. */
    void onDenied(List<String> permissions);
}
