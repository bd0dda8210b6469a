package com.example.ecrbtb.listener;

/**
 * PermissionsActivity.checkPermissions 的结果回调。
 */
public interface PermissionsResultListener {

    /**
     * 所有权限都已授予
     */
    void onSuccessful(int[] grantResults);

    /**
     * 至少有一个权限被拒绝
     */
    void onFailure();
}
