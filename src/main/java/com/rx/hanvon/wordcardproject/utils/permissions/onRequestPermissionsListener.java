package com.rx.hanvon.wordcardproject.utils.permissions;

/**
 * PermissionsUtils 的结果
 */
public interface onRequestPermissionsListener {

    /**
     * 权限还没有授予（已向用户申请）
     */
    void onRequestBefore();

    /**
     * 权限已授予
     */
    void onRequestLater();
}
