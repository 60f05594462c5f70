package com.rx.hanvon.wordcardproject.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of book/getbooklist: word books. JSON: {data: [{id, name, picUrl, introduction, wordNum,
 * learnedWordNum, isLearned}]}.
 */
public class WordBookListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One book. Serializable because it is passed as extra "bean" to the plan screens, which also
     * build one with the setters. isLearned: "0" default, "1" studied, "2" studying now, "3"
     * studied before.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;
        private String picUrl;
        private String introduction;
        /**
         * Both counts are ints that default to 0, so guard any ratio of them against wordNum 0.
         */
        private int wordNum;
        private int learnedWordNum;
        /**
         * Set but never read here, and absent from the getbooklist fields, so it is null until
         * setCardId.
         */
        private String cardId;
        /**
         * This is a String code, so compare with equals("2") and not ==, and it is null until the
         * server or setIsLearned sets it.
         */
        private String isLearned;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getWordNum() {
            return wordNum;
        }

        public void setWordNum(int wordNum) {
            this.wordNum = wordNum;
        }

        public int getLearnedWordNum() {
            return learnedWordNum;
        }

        public void setLearnedWordNum(int learnedWordNum) {
            this.learnedWordNum = learnedWordNum;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getIsLearned() {
            return isLearned;
        }

        public void setIsLearned(String isLearned) {
            this.isLearned = isLearned;
        }
    }
}
