/*
 * Holds the app's single BleService and scanned-device list in static fields that other screens
 * reach through getBleService and getBleList. initView replaces the service and checks the saved
 * token, sending the user to LoginActivity if it is empty. It then sets up the two tab fragments
 * and starts a scan when a card address is saved. The scan callback collects matching devices and
 * connects to the saved one, and EventMessage events restart the scan or return to sign-in.
 */
package com.rx.hanvon.wordcardproject.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rx.ble.BleService;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.base.BaseActivity;
import com.rx.hanvon.wordcardproject.bean.WarrantBean;
import com.rx.hanvon.wordcardproject.fragment.CardFragment;
import com.rx.hanvon.wordcardproject.fragment.MyFragment;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;
import com.rx.hanvon.wordcardproject.utils.event.EventMessage;
import com.rx.hanvon.wordcardproject.utils.permissions.PermissionsUtils;
import com.rx.hanvon.wordcardproject.utils.permissions.onRequestPermissionsListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：单词卡 / 我的 两个标签；持有蓝牙服务，扫描单词卡并连接已绑定的卡
 */
public class MainActivity extends BaseActivity {

    /**
     * Static, so the service and the list outlive this activity instance; initView disconnects the
     * old service before replacing it.
     */
    private static BleService mBleService;
    private static List<BluetoothDevice> mBleList = new ArrayList<>();

    private BluetoothAdapter mBtAdapter;
    private TextView mTvMainCard;
    private TextView mTvMainMy;
    private Fragment mCardFragment;
    private Fragment mMyFragment;

    public static BleService getBleService() {
        return mBleService;
    }

    public static List<BluetoothDevice> getBleList() {
        return mBleList;
    }

    /**
     * 评测授权：没有来源，始终为空
     */
    public static WarrantBean getWarrant() {
        return null;
    }

    /**
     * 扫描到名称含 wordcardw 的设备加入列表；是已绑定的卡且未连接时连接
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (device.getName() == null || !device.getName().contains("wordcardw")) {
                return;
            }
            // BluetoothDevice equality compares addresses, so each card is listed once.
            if (!mBleList.contains(device)) {
                mBleList.add(device);
            }
            // The scan stops before connecting, and the isConnect check keeps a result for an
            // already linked card from starting another connection.
            if (device.getAddress().equals(PrefsHelper.getBleAddress()) && !mBleService.isConnect()) {
                stopBleScan();
                mBleService.connect(mBtAdapter, device.getAddress());
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only asks the old service to disconnect; its own connection callback then closes it.
        if (mBleService != null) {
            mBleService.disconnect();
        }
        mBleService = new BleService(getApplicationContext());
        mBleList.clear();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Registered before the token check, so onDestroy still has this registration to undo when
        // that check finishes the activity.
        EventBus.getDefault().register(this);

        // Without a token the service is still created above, but no views, tabs or scan are set
        // up.
        if (TextUtils.isEmpty(MUtils.getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        mTvMainCard = findViewById(R.id.tv_main_card);
        mTvMainMy = findViewById(R.id.tv_main_my);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has restored both fragments, so they are found by
        // tag instead of being added twice.
        mCardFragment = fm.findFragmentByTag("card");
        mMyFragment = fm.findFragmentByTag("my");
        if (mCardFragment == null) {
            mCardFragment = new CardFragment();
            mMyFragment = new MyFragment();
            fm.beginTransaction()
                    .add(R.id.fl_main_content, mCardFragment, "card")
                    .add(R.id.fl_main_content, mMyFragment, "my")
                    .hide(mMyFragment)
                    .commit();
        }
        mTvMainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        mTvMainMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        // 词书浏览（type "2"）：点开词书查看单词
        findViewById(R.id.tv_main_my_books).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyWordActivity.class).putExtra("type", "2"));
            }
        });
        findViewById(R.id.tv_main_official_books).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, OfficialWordActivity.class).putExtra("type", "2"));
            }
        });

        // Without a saved card address there is nothing to connect to, so no scan starts.
        if (!TextUtils.isEmpty(PrefsHelper.getBleAddress())) {
            scanBle();
        }
    }

    /**
     * Shows one fragment and hides the other, turning the selected tab's text blue and the other
     * grey.
     */
    private void showTab(boolean card) {
        getSupportFragmentManager().beginTransaction()
                .show(card ? mCardFragment : mMyFragment)
                .hide(card ? mMyFragment : mCardFragment)
                .commit();
        mTvMainCard.setTextColor(Color.parseColor(card ? "#3CC5EF" : "#999999"));
        mTvMainMy.setTextColor(Color.parseColor(card ? "#999999" : "#3CC5EF"));
    }

    /**
     * "1"：扫描蓝牙；""：登录失效，重新登录；其他为固件最新版本号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // "1" rescans. A null or empty message goes back to sign-in unless the activity is already
        // finishing, so repeated empty events open LoginActivity once.
        if ("1".equals(event.getMessage())) {
            scanBle();
        } else if (TextUtils.isEmpty(event.getMessage()) && !isFinishing()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 先获取定位和蓝牙权限再扫描
     */
    private void scanBle() {
        // Location is requested first and Bluetooth only inside its onRequestLater. The
        // onRequestBefore branches only show a toast, and scanning starts only in the innermost
        // onRequestLater.
        PermissionsUtils.requestLocation(mContext, new onRequestPermissionsListener() {
            @Override
            public void onRequestBefore() {
                showToast("请先获取定位权限");
            }

            @Override
            public void onRequestLater() {
                PermissionsUtils.requestBle(mContext, new onRequestPermissionsListener() {
                    @Override
                    public void onRequestBefore() {
                        showToast("请先获取蓝牙权限");
                    }

                    @Override
                    public void onRequestLater() {
                        // The LE scanner is only used while the adapter is on.
                        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                            // Stopping first keeps the same callback from being registered for two
                            // scans at once.
                            stopBleScan();
                            mBtAdapter.getBluetoothLeScanner().startScan(mScanCallback);
                        }
                    }
                });
            }
        });
    }

    private void stopBleScan() {
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            mBtAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the scan so its callback no longer runs against this activity after it is
        // destroyed.
        stopBleScan();
    }
}
