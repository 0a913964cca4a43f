/*
 * Stand-in for the Acp permission library (not served by Maven Central): asks for runtime
 * permissions through Android's own request (a small headless fragment on the caller's activity)
 * and reports the answer to the listener. When every permission is already held it reports at
 * once; from a context that is not an activity nothing can be asked, so the missing ones are
 * reported as refused.
 */
package com.mylhyl.acp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Acp {

    private static final String TAG = "com.mylhyl.acp.request";
    private static final int REQUEST_CODE = 0xac;

    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : options.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onDenied(missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = listener;
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Asks once it is attached, reports the answer, and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        AcpListener listener;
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
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] results) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < requested.length; i++) {
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(requested[i]);
                }
            }
            AcpListener answer = listener;
            listener = null;
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                answer.onGranted();
            } else {
                answer.onDenied(denied);
            }
        }
    }
}
