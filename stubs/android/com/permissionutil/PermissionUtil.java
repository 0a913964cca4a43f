/*
 * Stand-in for the PermissionUtil library (not served by Maven Central): asks for runtime
 * permissions on behalf of a FragmentActivity through a small headless fragment, and reports the
 * answer to the listener. When every permission is already held it reports at once.
 */
package com.permissionutil;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks which permissions are not yet held and, if any are missing, adds a headless
 * RequestFragment that asks for them on its first onStart. The fragment sorts the refusals into
 * rationale and denied lists, removes itself, and then gives the listener one answer: denied if
 * any, else rationale, else granted.
 */
public class PermissionUtil {

    private static final String TAG = "com.permissionutil.request";
    private static final int REQUEST_CODE = 0x5e;

    private final FragmentActivity activity;

    public PermissionUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Asks once it is attached, reports the answer, and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionListener listener;
        private boolean asked;

        @Override
        public void onStart() {
            super.onStart();
            if (asked) {
                return;
            }
            asked = true;
            if (permissions != null && listener != null) {
                requestPermissions(permissions, REQUEST_CODE);
            } else {
                // Recreated by the system without a caller: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> denied = new ArrayList<String>();
            List<String> rationale = new ArrayList<String>();
            for (int i = 0; i < requested.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                if (shouldShowRequestPermissionRationale(requested[i])) {
                    rationale.add(requested[i]);
                } else {
                    denied.add(requested[i]);
                }
            }
            PermissionListener answer = listener;
            listener = null;
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!denied.isEmpty()) {
                answer.onDenied(denied);
            } else if (!rationale.isEmpty()) {
                answer.onShouldShowRationale(rationale);
            } else {
                answer.onGranted();
            }
        }
    }
}
