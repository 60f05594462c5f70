package com.rx.hanvon.wordcardproject.bean;

/**
 * Licence of the speech-evaluation engine (MainActivity.getWarrant(); no source for it exists).
 * JSON: {data: {warrant_id, expire_at}}; expire_at is the expiry time as a number.
 */
public class WarrantBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String warrant_id;
        private long expire_at;

        public String getWarrant_id() {
            return warrant_id;
        }

        public long getExpire_at() {
            return expire_at;
        }
    }
}
