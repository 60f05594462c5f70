/*
 * Wraps one private SharedPreferences file holding the login token, the phone number, and the
 * paired card's id, name, Bluetooth address and firmware version. Each getter returns "" for a
 * missing key, and each setter writes with apply(). init stores the preferences in a static field,
 * so any access before it throws NullPointerException.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存的登录信息和当前单词卡信息，使用前先调用 init（BaseActivity 的 onCreate 会调用）
 */
public class PrefsHelper {

    private static final String NAME = "wordcard";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CARD_ID = "cardId";
    private static final String KEY_CARD_NAME = "cardName";
    private static final String KEY_BLE_ADDRESS = "bleAddress";
    private static final String KEY_SW_VERSION = "swVersion";

    private static SharedPreferences mPrefs;

    public static void init(Context context) {
        mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // An empty string means not logged in.
        return mPrefs.getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        mPrefs.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * @return 手机号每一位的 ASCII 码（十六进制），11 位手机号为 22 个字符
     */
    public static String getPhone() {
        // Stored as plain digits and hex-encoded on read: "12" becomes "3132"; nothing stored
        // gives "".
        return MyByteUtils.byteArrayToHexString(mPrefs.getString(KEY_PHONE, "").getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * @param phone 手机号
     */
    public static void setPhone(String phone) {
        mPrefs.edit().putString(KEY_PHONE, phone).apply();
    }

    /**
     * 退出登录：清除手机号、令牌和该用户单词卡的地址、卡号、固件版本
     */
    public static void removeLoginInfo() {
        // The card name is not removed and survives logout.
        mPrefs.edit().remove(KEY_PHONE).remove(KEY_TOKEN).remove(KEY_BLE_ADDRESS).remove(KEY_CARD_ID)
                .remove(KEY_SW_VERSION).apply();
    }

    public static String getCardId() {
        return mPrefs.getString(KEY_CARD_ID, "");
    }

    public static void setCardId(String cardId) {
        mPrefs.edit().putString(KEY_CARD_ID, cardId).apply();
    }

    public static String getCardName() {
        return mPrefs.getString(KEY_CARD_NAME, "");
    }

    public static void setCardName(String cardName) {
        mPrefs.edit().putString(KEY_CARD_NAME, cardName).apply();
    }

    public static String getBleAddress() {
        return mPrefs.getString(KEY_BLE_ADDRESS, "");
    }

    public static void setBleAddress(String bleAddress) {
        mPrefs.edit().putString(KEY_BLE_ADDRESS, bleAddress).apply();
    }

    /**
     * Leaves the card id and version in place, unlike removeLoginInfo.
     */
    public static void removeBleAddress() {
        mPrefs.edit().remove(KEY_BLE_ADDRESS).apply();
    }

    /**
     * @return 固件版本 "主版本.副版本"，如 "2.10"，没有时为 ""
     */
    public static String getSwVersion() {
        return mPrefs.getString(KEY_SW_VERSION, "");
    }

    public static void setSwVersion(String swVersion) {
        mPrefs.edit().putString(KEY_SW_VERSION, swVersion).apply();
    }
}
