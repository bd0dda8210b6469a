/*
 * Activity base that runs a runtime-permission check and reports the outcome to a listener.
 * checkPermissions answers at once when nothing is missing; otherwise it stores the listener under
 * the request code and asks the system for only the missing permissions.
 * onRequestPermissionsResult later takes that listener out and calls exactly one of its two
 * methods.
 */
package com.example.ecrbtb;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.example.ecrbtb.listener.PermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要运行时权限的界面的基类。
 */
public abstract class PermissionsActivity extends BaseActivity {

    /**
     * One pending listener per request code; a second request with the same code replaces the
     * first. Each entry is removed when its result arrives.
     */
    private final SparseArray<PermissionsResultListener> mPermissionListeners = new SparseArray<>();

    /**
     * 检查权限：都已授予（或系统低于6.0）时立即回调 onSuccessful，否则申请，
     * 在 onRequestPermissionsResult 中全部授予回调 onSuccessful，否则 onFailure。
     */
    public void checkPermissions(int requestCode, PermissionsResultListener listener, String... permissions) {
        List<String> denied = new ArrayList<>();
        // Before Android 6.0 no check is made, denied stays empty and every permission counts as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            // This is a grant array of the same length as the permissions requested, filled
            // entirely with PERMISSION_GRANTED.
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            if (listener != null) {
                listener.onSuccessful(grantResults);
            }
            return;
        }
        mPermissionListeners.put(requestCode, listener);
        // Only the denied subset is requested, so the later grantResults cover just those
        // permissions and not the full list.
        ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsResultListener listener = mPermissionListeners.get(requestCode);
        // Results for request codes that did not come through checkPermissions are ignored after
        // the super call.
        if (listener == null) {
            return;
        }
        mPermissionListeners.remove(requestCode);
        // An empty result array, which the system sends when the request is interrupted, counts as
        // a failure.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            listener.onSuccessful(grantResults);
        } else {
            listener.onFailure();
        }
    }
}
