package com.rx.hanvon.wordcardproject.bean;

/**
 * Response of user/bindwordcard, also read from ScanActivity's "result" extra. JSON: {data:
 * {cardId}}.
 */
public class BindBleBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * cardId is numeric here, while BleHistoryBean carries it as a string.
         */
        private int cardId;

        public int getCardId() {
            return cardId;
        }
    }
}
