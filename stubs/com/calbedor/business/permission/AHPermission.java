// Stand-in for the host permission library's AHPermission: a runtime-permission request reports onGranted with the
// requested permissions when the app holds them all, otherwise onDenied with the ones it does not hold.
package com.calbedor.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AHPermission {

    public static Option with(Activity activity) {
        return new Option(activity);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when one of these denied permissions would no longer be asked for (no rationale is shown). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static class Option {
        private final Activity mActivity;

        Option(Activity activity) {
            mActivity = activity;
        }

        public RuntimeOption runtime() {
            return new RuntimeOption(mActivity);
        }
    }

    public static class RuntimeOption {
        private final Activity mActivity;

        RuntimeOption(Activity activity) {
            mActivity = activity;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(mActivity, permissions);
        }

        public Setting setting() {
            return new Setting(mActivity);
        }
    }

    public static class PermissionRequest {
        private final Activity mActivity;
        private final String[] mPermissions;
        private Action<List<String>> mGranted;
        private Action<List<String>> mDenied;

        PermissionRequest(Activity activity, String[] permissions) {
            mActivity = activity;
            mPermissions = permissions;
        }

        /** Explanation shown before asking again; not needed by this check. */
        public PermissionRequest rationale(Object rationale) {
            return this;
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            List<String> denied = new ArrayList<String>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    mGranted.onAction(new ArrayList<String>(Arrays.asList(mPermissions)));
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }
}
