/*
 * Stand-in for the word card, the BLE device the app talks to (a device, not rebuilt): played through
 * Robolectric's Bluetooth shadows; see the class comment.
 */
package stubs.card;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.rx.ble.BleService;
import com.rx.hanvon.wordcardproject.utils.CheckUtil;
import com.rx.hanvon.wordcardproject.utils.MyByteUtils;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stands in for the word card itself: the Bluetooth LE device (named "wordcardw…") that the app
 * scans for, connects to and talks to in `A5 5A LEN(2) CMD SUB … CHK` frames (CHK = XOR of all
 * bytes before it). The real card is a device and is not rebuilt; this plays it through
 * Robolectric's Bluetooth shadows:
 * <ul>
 * <li>found by a scan: its ScanResult is added to the phone's BluetoothLeScanner (scans started
 * later get it at once) and {@link #advertise()} hands it to the scans running now, LE-scanner
 * callbacks and legacy {@code startLeScan} callbacks alike;</li>
 * <li>accepts a GATT connection: a connection interceptor on its BluetoothDevice offers the serial
 * service of {@link BleService} (write + notify characteristics, CCCD), and puts itself between
 * the shadow gatt and the app's callback: it sees every piece the app writes (the shadow hands a
 * write straight to {@code onCharacteristicWrite}), caps the MTU at what it takes, and notices
 * when the app enables notifications;</li>
 * <li>answers: pieces are put back together into frames by LEN (the app's {@code 03 01} frame
 * declares LEN 000c but carries 13 bytes after LEN: taken as the 17 bytes it has), each frame is
 * answered on the main looper through the app's {@code onCharacteristicChanged}, cut into
 * notifications of MTU-3 bytes. Replies: {@code A5 5A LEN CMD SUB STATUS [data] CHK}, status 00
 * (01 when refused, see {@link #refuse(String)}, or for a bad CHK); 01 01 → byte 7 = 00, bytes
 * 8/9 = major/minor; 01 04 → bytes 7..8 millivolts; 05 01 / 06 01 → status 01 = file present,
 * bytes 7..10 its length; 05 03 / 06 03 / 04 03 → the bytes asked for; 04 01 → bytes 7..10 =
 * recordings still on the card; 04 02 → byte 7 = name length, the name ("word.wav"), then 4 bytes
 * of recording length.</li>
 * </ul>
 * It keeps what it is sent (plans of 02 05/02/03/04 per slot, my-book files of 03 per my-plan
 * slot, learned records of 07 per book, the bound phone of 02 06 01, the clock, firmware) and wipes
 * it on erase (02 06 00). Files are the text formats of the server stand-in: study-record file 05 =
 * {@code word\tstate} lines studied since the last sync, its copy file 06 = those of them in state
 * 2; both exist for a book as soon as it has any studied word, and both are cleared once 06 04
 * ends the pair. Recordings are raw 16-bit mono PCM (the app adds its own WAV header): the data of
 * the WAV given to {@link #record}. A recording counts as delivered at 04 04. Firmware: 09 01 gives
 * the size in bytes, 09 03 the pieces; 09 04 checks the size and the first line
 * {@code WCFW\t<major>.<minor>}, and the card
 * reports that version from then on.
 * <p>
 * Use: {@code WordCard card = WordCard.install("AA:BB:CC:DD:EE:01", "wordcardw01");} before or
 * after the app starts its scan ({@link #advertise()} for a scan that is already running, e.g. a
 * legacy startLeScan). The connection completes, and every reply arrives, on the main looper:
 * {@code shadowOf(Looper.getMainLooper()).idle()}.
 */
public class WordCard {

    /** The largest ATT MTU the card takes. */
    private static final int MAX_MTU = 247;

    public static final int OFFICIAL = 0;
    public static final int MY = 1;

    /** A plan slot as written by 02 05 (slot, book), 02 02 (words per day), 02 03 (mode), 02 04 (display). */
    public static class Plan {
        public int type;
        public int bookId;
        public int wordsPerDay;
        public int mode;
        public int display;
    }

    /** The files of a my-plan slot written by 03 (TT 01 book info, TT 02 chapter info), decoded to text. */
    public static class MyBook {
        public int bookId;
        public String bookInfo;
        public String chapterInfo;
    }

    private static class Recording {
        String word;
        byte[] pcm;
    }

    /** A file being written by 03 / 07 / 09. */
    private static class Upload {
        int type;
        int planNo;
        int bookId;
        long length;
        byte[] data = new byte[0];
        int size;

        void put(long offset, byte[] chunk) {
            int end = (int) offset + chunk.length;
            if (end > data.length) {
                data = Arrays.copyOf(data, end);
            }
            System.arraycopy(chunk, 0, data, (int) offset, chunk.length);
            size = Math.max(size, end);
        }

        byte[] bytes() {
            return Arrays.copyOf(data, size);
        }

        String text() {
            return new String(data, 0, size, StandardCharsets.UTF_8);
        }
    }

    private final String mAddress;
    private final BluetoothAdapter mAdapter;
    private final BluetoothDevice mDevice;
    private final byte[] mAdvertisement;
    private final ScanResult mScanResult;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private BluetoothGattCharacteristic mNotify;
    private boolean mConnected;
    private boolean mNotifying;
    private int mMtu = 23;
    private final ByteArrayOutputStream mIn = new ByteArrayOutputStream();

    private final List<String> mReceived = new ArrayList<>();
    private final Set<String> mRefused = new HashSet<>();
    private String mVersion = "1.0";
    private int mBattery = 4000;
    private String mPhone;
    private String mClock;
    private final Map<String, Plan> mPlans = new TreeMap<>();
    private Plan mPlan;
    private final Map<Integer, MyBook> mMyBooks = new TreeMap<>();
    private final Map<String, String> mLearned = new TreeMap<>();
    private final Map<Integer, LinkedHashMap<String, String>> mStudied = new TreeMap<>();
    private final List<Recording> mRecordings = new ArrayList<>();
    private byte[] mFirmware;

    private Upload mUpload;
    private byte[] mDownload = new byte[0];
    private int mDownloadBook;
    private Recording mSending;

    /**
     * Puts the card in reach of the phone: switches the phone's Bluetooth on, names the device,
     * makes it found by LE scans (and hands it to the scans already running) and lets it accept
     * GATT connections.
     */
    public static WordCard install(String address, String name) {
        return new WordCard(address, name);
    }

    private WordCard(String address, String name) {
        mAddress = address;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(mAdapter).setEnabled(true);
        mDevice = mAdapter.getRemoteDevice(address);
        shadowOf(mDevice).setName(name);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onNewGattConnection);

        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        mAdvertisement = new byte[5 + nameBytes.length];
        mAdvertisement[0] = 2;
        mAdvertisement[1] = 0x01;
        mAdvertisement[2] = 0x06;
        mAdvertisement[3] = (byte) (nameBytes.length + 1);
        mAdvertisement[4] = 0x09;
        System.arraycopy(nameBytes, 0, mAdvertisement, 5, nameBytes.length);
        mScanResult = new ScanResult(mDevice, ScanRecord.parseFromBytes(mAdvertisement), -50,
                SystemClock.elapsedRealtimeNanos());
        scanner().addScanResult(mScanResult);
        advertise();
    }

    private ShadowBluetoothLeScanner scanner() {
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        return (ShadowBluetoothLeScanner) Shadow.extract(scanner);
    }

    /** Hands the card's advertisement to every scan running now (LE scanner and legacy startLeScan). */
    public void advertise() {
        if (mConnected) {
            return;
        }
        for (ShadowBluetoothLeScanner.ScanParams params : new ArrayList<>(scanner().getActiveScans())) {
            params.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, mScanResult);
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(mAdapter).getLeScanCallbacks())) {
            callback.onLeScan(mDevice, -50, mAdvertisement);
        }
    }

    /** The card drops the link (switched off, out of reach). */
    public void disconnect() {
        if (mGatt != null && mConnected) {
            shadowOf(mGatt).notifyDisconnection(mAddress);
        }
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    /** Answers status 01 to this command from now on, e.g. "0206"; the command has no effect. */
    public synchronized void refuse(String cmdSub) {
        mRefused.add(cmdSub.toLowerCase());
    }

    /** Battery in millivolts (default 4000; the upgrade screen goes on from 3600 up). */
    public synchronized void battery(int millivolts) {
        mBattery = millivolts;
    }

    /** Firmware version "major.minor" the card reports (default "1.0"). */
    public synchronized void version(String version) {
        mVersion = version;
    }

    public synchronized String version() {
        return mVersion;
    }

    /** The firmware image last taken by an upgrade, or null. */
    public synchronized byte[] firmware() {
        return mFirmware;
    }

    /** The phone number the card is bound to (02 06 01), or null. */
    public synchronized String phone() {
        return mPhone;
    }

    /** The clock the app set (02 01), "yyyy-MM-dd HH:mm:ss", or null. */
    public synchronized String clock() {
        return mClock;
    }

    /** The plan in slot planNo (1/2) of type OFFICIAL or MY, or null. */
    public synchronized Plan plan(int type, int planNo) {
        return mPlans.get(type + "-" + planNo);
    }

    /** The book files of my-plan slot planNo (1/2), or null. */
    public synchronized MyBook myBook(int planNo) {
        return mMyBooks.get(planNo);
    }

    /** The learned record (07) of a book of type OFFICIAL or MY, as text, or null. */
    public synchronized String learnedRecord(int type, int bookId) {
        return mLearned.get(type + "-" + bookId);
    }

    /** Every frame the card got, as lower-case hex, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(mReceived);
    }

    /** A word studied on the card (state "1" known, "0" not known, "2" key word); bookId is the server's id. */
    public synchronized void studied(int bookId, String word, String state) {
        LinkedHashMap<String, String> words = mStudied.get(bookId);
        if (words == null) {
            words = new LinkedHashMap<>();
            mStudied.put(bookId, words);
        }
        words.remove(word);
        words.put(word, state);
    }

    /** A recording of word made on the card (a WAV file), served for whatever book the app asks. */
    public synchronized void record(String word, byte[] wav) {
        Recording recording = new Recording();
        recording.word = word;
        recording.pcm = pcm(wav);
        mRecordings.add(recording);
    }

    // ---------------------------------------------------------------- link

    private void onNewGattConnection(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        synchronized (this) {
            mGatt = gatt;
            mAppCallback = shadowGatt.getGattCallback();
            mMtu = 23;
            mNotifying = false;
            mIn.reset();
        }
        BluetoothGattService service = new BluetoothGattService(BleService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        mNotify = new BluetoothGattCharacteristic(BleService.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        mNotify.addDescriptor(new BluetoothGattDescriptor(BleService.CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(mNotify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(mNotify);
        shadowGatt.setGattCallback(new CardSide());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(mAddress);
            }
        });
    }

    /** Sits between the shadow gatt and the app's callback. */
    private class CardSide extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (WordCard.this) {
                mConnected = newState == BluetoothProfile.STATE_CONNECTED;
                if (!mConnected) {
                    mNotifying = false;
                    mIn.reset();
                }
            }
            mAppCallback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            int taken;
            synchronized (WordCard.this) {
                mMtu = Math.min(mtu, MAX_MTU);
                taken = mMtu;
            }
            mAppCallback.onMtuChanged(gatt, taken, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mAppCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (BleService.CCCD_UUID.equals(descriptor.getUuid())) {
                synchronized (WordCard.this) {
                    mNotifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            }
            mAppCallback.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Taken before the app hears of it: the app writes its next piece from this callback.
            if (BleService.WRITE_UUID.equals(characteristic.getUuid())) {
                written(characteristic.getValue().clone());
            }
            mAppCallback.onCharacteristicWrite(gatt, characteristic, status);
        }
    }

    /** One written piece: whole frames are answered. */
    private synchronized void written(byte[] piece) {
        mIn.write(piece, 0, piece.length);
        byte[] buffer = mIn.toByteArray();
        int start = 0;
        while (buffer.length - start >= 6) {
            if ((buffer[start] & 0xff) != 0xa5 || (buffer[start + 1] & 0xff) != 0x5a) {
                start++;
                continue;
            }
            int end = start + 4 + u16(buffer, start + 2);
            if (buffer[start + 4] == 0x03 && buffer[start + 5] == 0x01) {
                end = start + 17;
            }
            if (end > buffer.length) {
                break;
            }
            answer(Arrays.copyOfRange(buffer, start, end));
            start = end;
        }
        mIn.reset();
        mIn.write(buffer, start, buffer.length - start);
    }

    private void notifyApp(final byte[] frame) {
        final int size;
        synchronized (this) {
            size = mMtu - 3;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < frame.length; i += size) {
                    byte[] piece = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + size));
                    BluetoothGatt gatt;
                    BluetoothGattCallback callback;
                    synchronized (WordCard.this) {
                        if (!mConnected || !mNotifying) {
                            return;
                        }
                        gatt = mGatt;
                        callback = mAppCallback;
                    }
                    mNotify.setValue(piece);
                    callback.onCharacteristicChanged(gatt, mNotify, piece);
                }
            }
        });
    }

    // ---------------------------------------------------------------- protocol

    private void answer(byte[] f) {
        String frame = MyByteUtils.byteArrayToHexString(f);
        mReceived.add(frame);
        int cmd = f[4] & 0xff;
        int sub = f[5] & 0xff;
        String key = frame.substring(8, 12);
        if (!CheckUtil.XORCheck(frame.substring(0, frame.length() - 2)).equals(frame) || mRefused.contains(key)) {
            notifyApp(reply(cmd, sub, 1, refusedData(cmd, sub)));
            return;
        }
        byte[] data = new byte[0];
        int status = 0;
        switch (key) {
            case "0101":
                String[] v = mVersion.split("\\.");
                data = new byte[]{0, (byte) Integer.parseInt(v[0]), (byte) Integer.parseInt(v[1])};
                break;
            case "0104":
                data = new byte[]{(byte) (mBattery >> 8), (byte) mBattery};
                break;
            case "0201":
                mClock = String.format("%04d-%02d-%02d %02d:%02d:%02d", u16(f, 6), f[8], f[9], f[10], f[11], f[12]);
                break;
            case "0205":
                String slot = (f[7] & 0xff) + "-" + (f[6] & 0xff);
                mPlan = mPlans.get(slot);
                if (mPlan == null) {
                    mPlan = new Plan();
                    mPlans.put(slot, mPlan);
                }
                mPlan.type = f[7] & 0xff;
                mPlan.bookId = (int) u32(f, 8);
                break;
            case "0202":
                plan(f).wordsPerDay = (int) u32(f, 11);
                break;
            case "0203":
                plan(f).mode = f[11] & 0xff;
                break;
            case "0204":
                plan(f).display = f[11] & 0xff;
                break;
            case "0206":
                if (f[6] == 1) {
                    mPhone = new String(f, 7, f.length - 8, StandardCharsets.US_ASCII);
                } else {
                    erase();
                }
                break;
            case "0207": // session end
            case "0209": // session start
            case "020a": // restart after an upgrade
            case "020b": // the app is busy scoring a recording
                break;
            case "0301":
                mUpload = new Upload();
                mUpload.planNo = f[6] & 0xff;
                mUpload.bookId = (int) u32(f, 7);
                mUpload.type = f[11] & 0xff;
                mUpload.length = u32(f, 12);
                break;
            case "0701":
                mUpload = new Upload();
                mUpload.type = f[6] & 0xff;
                mUpload.bookId = (int) u32(f, 7);
                mUpload.length = u32(f, 11);
                break;
            case "0901":
                mUpload = new Upload();
                mUpload.length = u32(f, 6);
                break;
            case "0302":
            case "0702":
            case "0902":
                status = mUpload == null ? 1 : 0;
                break;
            case "0303":
            case "0703":
            case "0903":
                if (mUpload == null) {
                    status = 1;
                } else {
                    mUpload.put(u32(f, 6), Arrays.copyOfRange(f, 14, 14 + (int) u32(f, 10)));
                }
                break;
            case "0304":
                status = mUpload == null ? 1 : 0;
                if (mUpload != null) {
                    MyBook book = mMyBooks.get(mUpload.planNo);
                    if (book == null || book.bookId != mUpload.bookId) {
                        book = new MyBook();
                        book.bookId = mUpload.bookId;
                        mMyBooks.put(mUpload.planNo, book);
                    }
                    if (mUpload.type == 1) {
                        book.bookInfo = mUpload.text();
                    } else {
                        book.chapterInfo = mUpload.text();
                    }
                    mUpload = null;
                }
                break;
            case "0704":
                status = mUpload == null ? 1 : 0;
                if (mUpload != null) {
                    mLearned.put(mUpload.type + "-" + mUpload.bookId, mUpload.text());
                    mUpload = null;
                }
                break;
            case "0904":
                status = upgrade() ? 0 : 1;
                mUpload = null;
                break;
            case "0501":
            case "0601":
                mDownloadBook = (int) u32(f, 7);
                mDownload = studyFile(mDownloadBook, cmd == 6);
                boolean present = mStudied.containsKey(mDownloadBook);
                status = present ? 1 : 0;
                data = int32(present ? mDownload.length : 0);
                break;
            case "0502":
            case "0602":
            case "0504":
                break;
            case "0503":
            case "0603":
            case "0403":
                data = window(mDownload, u32(f, 6), u32(f, 10));
                break;
            case "0604":
                mStudied.remove(mDownloadBook);
                break;
            case "0401":
                data = int32(mRecordings.size());
                break;
            case "0402":
                mSending = null;
                mDownload = new byte[0];
                data = new byte[5];
                if (!mRecordings.isEmpty()) {
                    mSending = mRecordings.get(0);
                    mDownload = mSending.pcm;
                    byte[] name = (mSending.word + ".wav").getBytes(StandardCharsets.UTF_8);
                    data = new byte[1 + name.length + 4];
                    data[0] = (byte) name.length;
                    System.arraycopy(name, 0, data, 1, name.length);
                    System.arraycopy(int32(mDownload.length), 0, data, 1 + name.length, 4);
                }
                break;
            case "0404":
                if (mSending != null) {
                    mRecordings.remove(mSending);
                    mSending = null;
                }
                break;
            default:
                status = 1;
        }
        notifyApp(reply(cmd, sub, status, data));
    }

    /** A refused reply keeps the layout the app reads (05 01/06 01 length, 04 01 count). */
    private static byte[] refusedData(int cmd, int sub) {
        if (sub == 1 && (cmd == 4 || cmd == 5 || cmd == 6)) {
            return new byte[4];
        }
        return new byte[0];
    }

    private Plan plan(byte[] f) {
        int type = f[6] & 0xff;
        int bookId = (int) u32(f, 7);
        if (mPlan != null && mPlan.type == type && mPlan.bookId == bookId) {
            return mPlan;
        }
        for (Plan plan : mPlans.values()) {
            if (plan.type == type && plan.bookId == bookId) {
                return plan;
            }
        }
        Plan plan = new Plan();
        plan.type = type;
        plan.bookId = bookId;
        return plan;
    }

    private void erase() {
        mPhone = null;
        mPlans.clear();
        mPlan = null;
        mMyBooks.clear();
        mLearned.clear();
        mStudied.clear();
        mRecordings.clear();
        mUpload = null;
    }

    private byte[] studyFile(int bookId, boolean keyWordsOnly) {
        StringBuilder text = new StringBuilder();
        Map<String, String> words = mStudied.get(bookId);
        if (words != null) {
            for (Map.Entry<String, String> word : words.entrySet()) {
                if (!keyWordsOnly || "2".equals(word.getValue())) {
                    text.append(word.getKey()).append('\t').append(word.getValue()).append('\n');
                }
            }
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private boolean upgrade() {
        if (mUpload == null) {
            return false;
        }
        byte[] image = mUpload.bytes();
        if (mUpload.length != image.length) {
            return false;
        }
        String text = new String(image, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf('\n');
        String first = eol < 0 ? text : text.substring(0, eol);
        if (!first.matches("WCFW\t\\d+\\.\\d+")) {
            return false;
        }
        mVersion = first.substring(5);
        mFirmware = image;
        return true;
    }

    // ---------------------------------------------------------------- frames

    private static byte[] reply(int cmd, int sub, int status, byte[] data) {
        byte[] frame = new byte[7 + data.length];
        int len = data.length + 4;
        frame[0] = (byte) 0xa5;
        frame[1] = 0x5a;
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = (byte) cmd;
        frame[5] = (byte) sub;
        frame[6] = (byte) status;
        System.arraycopy(data, 0, frame, 7, data.length);
        return MyByteUtils.hexToByteArray(CheckUtil.XORCheck(MyByteUtils.byteArrayToHexString(frame)));
    }

    private static byte[] window(byte[] file, long offset, long length) {
        int from = (int) Math.min(offset, file.length);
        int to = (int) Math.min(offset + length, file.length);
        return Arrays.copyOfRange(file, from, to);
    }

    /** The sample data of a WAV file with the plain 44-byte header. */
    private static byte[] pcm(byte[] wav) {
        return Arrays.copyOfRange(wav, 44, wav.length);
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) << 8 | (b[at + 1] & 0xff);
    }

    private static long u32(byte[] b, int at) {
        return (long) (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    private static byte[] int32(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
