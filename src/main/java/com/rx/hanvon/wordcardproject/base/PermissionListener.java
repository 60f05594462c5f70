package com.rx.hanvon.wordcardproject.base;

import java.util.List;

/**
 * 运行时权限的结果，见 {@link BaseActivity#requestRunPermission(String[], PermissionListener)}
 */
public interface PermissionListener {

    /**
     * 所有权限都已授予
     */
    void onGranted();

    /**
     * 有权限被拒绝
     *
     * @param deniedPermission 被拒绝的权限
     */
    void onDenied(List<String> deniedPermission);
}
