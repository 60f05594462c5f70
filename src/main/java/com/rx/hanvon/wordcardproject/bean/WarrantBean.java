package com.rx.hanvon.wordcardproject.bean;

/**
 * Licence of the speech-evaluation engine (MainActivity.getWarrant(); no source for it exists).
 * JSON: {data: {warrant_id, expire_at}}; both Strings.
 */
public class WarrantBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String warrant_id;
        /**
         * Kept as the server's text, and nothing here parses it or checks it against the clock.
         */
        private String expire_at;

        public String getWarrant_id() {
            return warrant_id;
        }

        public String getExpire_at() {
            return expire_at;
        }
    }
}
