package com.rx.hanvon.wordcardproject.bean;

/**
 * Bind result: the scanned code's text and the bindwordcard response. JSON: {data: {cardId}}.
 */
public class BindBleBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int cardId;

        public int getCardId() {
            return cardId;
        }
    }
}
