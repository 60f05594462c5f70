/*
 * Holds two string identifiers, a word card device id and a Bluetooth number, stored and returned
 * unchanged with no checks; either is null until set.
 */
package com.rx.hanvon.wordcardproject.bean.post;

public class PostBindBleBean {

    private String wordCardDevId;
    private String bluetoothNo;

    public String getWordCardDevId() {
        return wordCardDevId;
    }

    public void setWordCardDevId(String wordCardDevId) {
        this.wordCardDevId = wordCardDevId;
    }

    public String getBluetoothNo() {
        return bluetoothNo;
    }

    public void setBluetoothNo(String bluetoothNo) {
        this.bluetoothNo = bluetoothNo;
    }
}
