/*
 * Stand-in for the PermissionUtil library's callback (not served by Maven Central): the answer to
 * one permission request.
 */
package com.permissionutil;

import java.util.List;

public interface PermissionListener {
    /** All asked permissions are held. */
    void onGranted();

    /** These were refused and the system will not ask again. */
    void onDenied(List<String> deniedPermissions);

    /** These were refused, and the system advises explaining why before asking again. */
    void onShouldShowRationale(List<String> permissions);
}
