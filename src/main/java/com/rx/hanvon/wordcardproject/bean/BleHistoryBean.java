package com.rx.hanvon.wordcardproject.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of card/getcardlist: the user's cards. JSON: {data: [{cardId, cardName, devId, state}]}.
 */
public class BleHistoryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One bound card. Serializable because CardFragment passes it to CardTypeActivity as extra
     * "bean". state is "0" when the card is not connected, "1" when it is.
     */
    public static class DataBean implements Serializable {

        private String cardId;
        private String cardName;
        private String devId;
        /**
         * state is text, "0" or "1", so compare it with equals.
         */
        private String state;

        public String getCardId() {
            return cardId;
        }

        public String getCardName() {
            return cardName;
        }

        public String getDevId() {
            return devId;
        }

        public String getState() {
            return state;
        }

        /**
         * The only setter: connection state can be changed locally without fetching the list
         * again.
         */
        public void setState(String state) {
            this.state = state;
        }
    }
}
