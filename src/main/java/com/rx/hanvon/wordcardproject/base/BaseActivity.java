/*
 * Base for the app's activities. onCreate prepares shared helpers, registers the activity with
 * AppManager, sets the subclass's layout, binds views with Butter Knife and only then calls
 * initView, so subclasses can use bound fields and helpers from initView on. It also offers shared
 * services: runtime permission requests whose outcome goes to one stored PermissionListener, and
 * sound playback through one MediaPlayer that onDestroy releases. It adds network and location
 * checks, plus a foreground check based on AppManager's current activity rather than the system's
 * task list.
 */
package com.rx.hanvon.wordcardproject.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.rx.hanvon.wordcardproject.utils.AppManager;
import com.rx.hanvon.wordcardproject.utils.FileHandlerClass;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 所有页面的基类：加载布局、绑定控件，再交给子类的 initView
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Tags the requests made by requestRunPermission; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_RUN_PERMISSION = 1000;

    protected Context mContext;

    /**
     * Only the latest requestRunPermission call's listener is kept. A later call replaces it, so a
     * result of an earlier request that arrives afterwards goes to the newer listener.
     */
    private PermissionListener mPermissionListener;
    /**
     * At most one player per activity: playSound releases the previous player, and onDestroy
     * releases the last one.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The helpers get the application context, not the activity. They are initialised before
        // setContentView and initView so subclass code can use them from the start.
        PrefsHelper.init(getApplicationContext());
        FileHandlerClass.init(getApplicationContext());
        AppManager.getAppManager().addActivity(this);
        // The layout must be set before ButterKnife.bind, which looks the views up in it. Binding
        // must finish before initView reads the bound fields.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到前台的页面放到栈顶，getTopTask 以它为准
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        AppManager.getAppManager().removeActivity(this);
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    /**
     * 可在子线程调用
     */
    public void showToast(String msg) {
        ToastUtils.showToast(mContext, msg);
    }

    /**
     * Returns false when there is no active network at all as well as when the active one is not
     * connected.
     */
    public boolean checkConnectNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Starts cls with an explicit intent that carries no extras.
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 应用自己记录的前台页面（AppManager 栈顶未结束的页面）
     */
    public Activity getTopTask() {
        return AppManager.getAppManager().currentActivity();
    }

    /**
     * topTask 是否就是包名为 packageName、类名为 localClassName 的页面
     */
    public boolean isTopActivity(Activity topTask, String packageName, String localClassName) {
        // A null topTask gives false. getLocalClassName drops the application package prefix when
        // the class sits under it, so localClassName must be given in that short form.
        return topTask != null
                && topTask.getPackageName().equals(packageName)
                && topTask.getLocalClassName().equals(localClassName);
    }

    /**
     * @return true：定位服务未开启
     */
    public boolean isOpenLocation() {
        // True only when both providers are off. GPS off with network on gives false; both off
        // gives true.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return !gps && !network;
    }

    /**
     * 申请运行时权限，结果在 onRequestPermissionsResult 里交给 listener
     */
    public void requestRunPermission(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        // On API 33 and up both storage permissions map to READ_MEDIA_IMAGES, and the contains
        // check adds it only once. For example, asking for READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE with neither granted requests READ_MEDIA_IMAGES alone.
        for (String permission : permissions) {
            // Android 13 起读写存储权限不再授予，相册图片改为 READ_MEDIA_IMAGES
            if (Build.VERSION.SDK_INT >= 33 && (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            }
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    && !permissionList.contains(permission)) {
                permissionList.add(permission);
            }
        }
        // When everything is already granted, onGranted runs at once inside this call and no
        // system dialog appears.
        if (permissionList.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), REQUEST_RUN_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_RUN_PERMISSION || mPermissionListener == null) {
            return;
        }
        List<String> deniedList = new ArrayList<>();
        // An entry with no matching grant result counts as denied. The denied names are the ones
        // actually requested, so on API 33 and up a storage request is reported as
        // READ_MEDIA_IMAGES.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        if (deniedList.isEmpty()) {
            mPermissionListener.onGranted();
        } else {
            mPermissionListener.onDenied(deniedList);
        }
    }

    /**
     * 播放网络或本地音频
     */
    public void playSound(String url) {
        // Releasing first stops any sound still playing before the new one starts.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync loads a network URL without blocking the calling thread; playback
            // begins in onPrepared once the source is ready.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Errors thrown here are only logged. The new player stays in mMediaPlayer and is
            // released by the next playSound call or by onDestroy.
            Log.i("playSound", "播放失败：" + url, e);
        }
    }
}
