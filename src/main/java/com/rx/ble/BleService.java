/*
 * Drives one GATT connection to the card and moves whole frames in both directions. connect starts
 * the link. The callback then asks for a larger MTU and discovers services, either after the MTU
 * reply or at once if the request can't be sent. It then writes the notify descriptor, and only
 * that write's result broadcasts ACTION_GATT_SERVICES_DISCOVERED, the point from which sendData
 * works. Outgoing frames are cut into pieces on mWriteQueue and sent one per write callback, while
 * incoming notifications collect in mReceived until a whole frame can be broadcast. close resets
 * all link state, so a new connection starts at the default MTU with empty buffers.
 */
package com.rx.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The word card's GATT link: connects, enables the card's notifications, writes whole frames
 * (A5 5A LEN(2) CMD SUB ... CHK) in pieces the link takes, rebuilds the card's notifications into
 * whole frames and tells the screens by broadcasts to this app.
 */
public class BleService {

    public final static String ACTION_GATT_CONNECTED = "com.rx.ble.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.rx.ble.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.rx.ble.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.rx.ble.ACTION_DATA_AVAILABLE";
    public final static String ACTION_CONNECTING_FAIL = "com.rx.ble.ACTION_CONNECTING_FAIL";
    public final static String EXTRA_DATA = "com.rx.ble.EXTRA_DATA";

    /** The card's serial service: the app writes frames to WRITE and gets the card's frames on NOTIFY. */
    public final static UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Client characteristic configuration descriptor: writing ENABLE_NOTIFICATION_VALUE to it on
     * the notify characteristic makes the card start sending.
     */
    public final static UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final static String TAG = "BleService";
    /**
     * Only requested; the size actually used arrives in onMtuChanged and can be smaller.
     */
    private final static int MTU = 517;

    private Context mContext;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private boolean mConnected = false;
    /**
     * 23 is the default ATT MTU, so pieces are 20 bytes until a larger MTU is agreed; close puts
     * it back to 23.
     */
    private int mMtu = 23;
    private final LinkedList<byte[]> mWriteQueue = new LinkedList<>();
    /**
     * True while a piece is in flight. sendData then only queues, and onCharacteristicWrite drains
     * the rest.
     */
    private boolean mIsWriting = false;
    /**
     * Bytes received but not yet part of a complete frame, kept across notifications.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    public BleService(Context context) {
        mContext = context;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // If the MTU request can't be sent, no onMtuChanged will follow, so discovery
                // starts here instead.
                if (!gatt.requestMtu(MTU)) {
                    gatt.discoverServices();
                }
            } else {
                // A failed status or any state other than connected lands here. mConnected is read
                // before close clears it, so a drop after a good link reports
                // ACTION_GATT_DISCONNECTED and a link that never came up reports
                // ACTION_CONNECTING_FAIL.
                boolean wasConnected = mConnected;
                close();
                broadcastUpdate(wasConnected ? ACTION_GATT_DISCONNECTED : ACTION_CONNECTING_FAIL);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mMtu = mtu;
            }
            // Discovery runs even when negotiation failed, and then the old mMtu stays.
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                Log.w(TAG, "onServicesDiscovered: no card service, status " + status);
                broadcastUpdate(ACTION_CONNECTING_FAIL);
                return;
            }
            mWriteCharacteristic = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            // Both steps are needed. setCharacteristicNotification only routes notifications
            // locally, and the descriptor write asks the card to send them.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD_UUID.equals(descriptor.getUuid())) {
                // Readiness is reported only after this write, so screens don't start sending
                // before notifications are on.
                broadcastUpdate(status == BluetoothGatt.GATT_SUCCESS ? ACTION_GATT_SERVICES_DISCOVERED : ACTION_CONNECTING_FAIL);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Each write acknowledgement sends the next queued piece whatever its status; with an
            // empty queue writeNext clears mIsWriting.
            writeNext();
        }

        // Both overloads feed receive, so notifications reach the same buffer whichever form the
        // platform calls.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            receive(value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            receive(characteristic.getValue());
        }
    };

    public boolean connect(BluetoothAdapter adapter, String address) {
        if (adapter == null || address == null) {
            return false;
        }
        // The previous handle is closed first so two connections never share the callback.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // Reset so that isConnect stays false until the new link reports connected.
        mConnected = false;
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public boolean isConnect() {
        return mConnected;
    }

    /**
     * Queues one whole frame; it goes out in pieces of MTU-3 bytes, each piece after the card
     * acknowledged the one before.
     */
    public synchronized boolean sendData(byte[] data) {
        if (!isConnect() || mWriteCharacteristic == null || data == null) {
            return false;
        }
        // Pieces are MTU-3 bytes, the room left after the 3-byte ATT write header. Example at MTU
        // 23: a 45-byte frame becomes pieces of 20, 20 and 5 bytes.
        int size = mMtu - 3;
        for (int i = 0; i < data.length; i += size) {
            mWriteQueue.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        // A write is already in flight; its callback picks these pieces up after the ones queued
        // earlier.
        if (mIsWriting) {
            return true;
        }
        return writeNext();
    }

    private synchronized boolean writeNext() {
        byte[] piece = mWriteQueue.poll();
        if (piece == null || mBluetoothGatt == null) {
            mIsWriting = false;
            return false;
        }
        mIsWriting = true;
        mWriteCharacteristic.setValue(piece);
        // When the stack doesn't accept the write no callback follows, so the remaining pieces are
        // dropped and the next sendData starts a fresh queue.
        if (!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic)) {
            Log.w(TAG, "writeCharacteristic failed");
            mWriteQueue.clear();
            mIsWriting = false;
            return false;
        }
        return true;
    }

    /** Appends a notification and broadcasts every whole frame it completes (length from LEN). */
    private synchronized void receive(byte[] value) {
        if (value == null) {
            return;
        }
        mReceived.write(value, 0, value.length);
        byte[] buffer = mReceived.toByteArray();
        int start = 0;
        // A frame's length can be read only once its 4 header bytes (A5 5A and LEN) are present.
        // Bytes before an A5 5A pair are skipped one at a time.
        while (buffer.length - start >= 4) {
            if ((buffer[start] & 0xff) != 0xa5 || (buffer[start + 1] & 0xff) != 0x5a) {
                start++;
                continue;
            }
            // LEN is big-endian and counts the bytes after the 4-byte header. Example: A5 5A 00 03
            // 10 01 14 gives end = 0 + 4 + 3 = 7, one 7-byte frame.
            int end = start + 4 + (((buffer[start + 2] & 0xff) << 8) | (buffer[start + 3] & 0xff));
            // The frame is still incomplete, so it is kept from start and waits for the next
            // notification.
            if (end > buffer.length) {
                break;
            }
            final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_DATA, Arrays.copyOfRange(buffer, start, end));
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
            start = end;
        }
        // Only the unconsumed tail from start is kept; skipped bytes and broadcast frames are
        // dropped.
        mReceived.reset();
        mReceived.write(buffer, start, buffer.length - start);
    }

    /**
     * Runs from the connection callback on any drop or failure. Emptying mReceived means half a
     * frame from an old link can't join the next one.
     */
    private synchronized void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnected = false;
        mWriteCharacteristic = null;
        mWriteQueue.clear();
        mIsWriting = false;
        mReceived.reset();
        mMtu = 23;
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
