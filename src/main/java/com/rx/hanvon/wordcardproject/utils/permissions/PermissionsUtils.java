/*
 * Checks groups of runtime permissions, chosen by Android version, and reports through the
 * listener. When all are granted it calls onRequestLater; otherwise it asks for the missing ones
 * and calls onRequestBefore at once. The user's answer arrives later in the Activity's
 * onRequestPermissionsResult with code 1001, not through the listener.
 */
package com.rx.hanvon.wordcardproject.utils.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已授予时 onRequestLater，否则（页面里）向用户申请并 onRequestBefore
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 1001;

    public static void requestCamera(Context context, onRequestPermissionsListener listener) {
        request(context, new String[]{Manifest.permission.CAMERA}, listener);
    }

    /**
     * Android 13 起读写存储权限不再授予，改为 READ_MEDIA_IMAGES
     */
    public static void requestReadAndWriteExternalStorage(Context context, onRequestPermissionsListener listener) {
        // API level 33 is Android 13.
        if (Build.VERSION.SDK_INT >= 33) {
            request(context, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, listener);
        } else {
            request(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
        }
    }

    public static void requestLocation(Context context, onRequestPermissionsListener listener) {
        request(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, listener);
    }

    /**
     * Android 12 起扫描、连接蓝牙要 BLUETOOTH_SCAN、BLUETOOTH_CONNECT
     */
    public static void requestBle(Context context, onRequestPermissionsListener listener) {
        // API level 31 is Android 12; older versions fall back to the install-time Bluetooth
        // permissions.
        if (Build.VERSION.SDK_INT >= 31) {
            request(context, new String[]{Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT}, listener);
        } else {
            request(context, new String[]{Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN}, listener);
        }
    }

    private static void request(Context context, String[] permissions, onRequestPermissionsListener listener) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            // Only missing permissions are requested, so a partly granted group asks only for the
            // rest.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        if (deniedList.isEmpty()) {
            listener.onRequestLater();
            return;
        }
        // With a non-Activity context nothing is requested, yet onRequestBefore is still called.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, deniedList.toArray(new String[0]), REQUEST_CODE);
        }
        // Runs right after the system dialog is requested, before the user answers.
        listener.onRequestBefore();
    }
}
