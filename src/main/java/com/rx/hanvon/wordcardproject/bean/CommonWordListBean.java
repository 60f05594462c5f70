/*
 * Models a reply made of a code, a message and one book record that carries its word list. Six
 * word fields are kept exactly as they were set and are run through DecryptUtil.decrypt each time
 * their getters are read. The outer class holds the code and message, DataBean holds the book and
 * its plan settings, and WordListBean holds one entry per word. Every type is Serializable, so a
 * whole reply can be passed on as one object. Setters do no checks, so any field may be null until
 * it is set.
 */
package com.rx.hanvon.wordcardproject.bean;

import com.rx.hanvon.wordcardproject.utils.DecryptUtil;

import java.io.Serializable;
import java.util.List;

public class CommonWordListBean implements Serializable {

    /**
     * code and msg are kept as strings exactly as set; nothing here checks or interprets them.
     */
    private String code;
    private String msg;
    /**
     * Stays null until setData is called, so callers must check it before reading the book.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be created and held without an outer reply object.
     */
    public static class DataBean implements Serializable {

        /**
         * The int fields default to 0 when never set, which cannot be told apart from a real zero.
         */
        private int id;
        private String name;
        private int bookTypeId;
        private String introduction;
        private int wordNum;
        private String picUrl;
        private int planMode;
        private int planWordNum;
        private String planStartDate;
        /**
         * isLearned and the three select fields are strings, not booleans, so callers must compare
         * text values.
         */
        private String isLearned;
        private int planNo;
        private String selectSimple;
        private String selectNormal;
        private String selectRich;
        /**
         * The list reference is stored and returned as given, not copied, so changes made through
         * getWordList show up in this DataBean.
         */
        private List<WordListBean> wordList;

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

        public int getBookTypeId() {
            return bookTypeId;
        }

        public void setBookTypeId(int bookTypeId) {
            this.bookTypeId = bookTypeId;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getWordNum() {
            return wordNum;
        }

        public void setWordNum(int wordNum) {
            this.wordNum = wordNum;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getPlanMode() {
            return planMode;
        }

        public void setPlanMode(int planMode) {
            this.planMode = planMode;
        }

        public int getPlanWordNum() {
            return planWordNum;
        }

        public void setPlanWordNum(int planWordNum) {
            this.planWordNum = planWordNum;
        }

        public String getPlanStartDate() {
            return planStartDate;
        }

        public void setPlanStartDate(String planStartDate) {
            this.planStartDate = planStartDate;
        }

        public String getIsLearned() {
            return isLearned;
        }

        public void setIsLearned(String isLearned) {
            this.isLearned = isLearned;
        }

        public int getPlanNo() {
            return planNo;
        }

        public void setPlanNo(int planNo) {
            this.planNo = planNo;
        }

        public String getSelectSimple() {
            return selectSimple;
        }

        public void setSelectSimple(String selectSimple) {
            this.selectSimple = selectSimple;
        }

        public String getSelectNormal() {
            return selectNormal;
        }

        public void setSelectNormal(String selectNormal) {
            this.selectNormal = selectNormal;
        }

        public String getSelectRich() {
            return selectRich;
        }

        public void setSelectRich(String selectRich) {
            this.selectRich = selectRich;
        }

        public List<WordListBean> getWordList() {
            return wordList;
        }

        public void setWordList(List<WordListBean> wordList) {
            this.wordList = wordList;
        }

        /**
         * Non-static inner class: each instance needs an enclosing DataBean to be created and
         * keeps a reference to it. Serializing a WordListBean therefore also serializes that
         * DataBean and its whole word list.
         */
        public class WordListBean implements Serializable {

            private String word;
            /**
             * explain, sentence, antonymWords, similarWords and both pronunciation strings are
             * stored raw; only their getters decode them.
             */
            private String explain;
            private String sentence;
            private String otherInfo;
            private String isKnow;
            private String score;
            private String antonymWords;
            private String similarWords;
            private String pronunciationAE;
            private String pronunciationUK;
            /**
             * The two url fields, otherInfo, isKnow and score are returned exactly as stored, with
             * no decoding.
             */
            private String pronunciationAEurl;
            private String pronunciationUKurl;
            /**
             * Starts false on every new instance and changes only through setSelect; no other
             * field affects it.
             */
            private boolean isSelect = false;

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            /**
             * Calls DecryptUtil.decrypt on every read and caches nothing, so each call repeats the
             * work and the field itself stays unchanged.
             */
            public String getExplain() {
                return DecryptUtil.decrypt(explain);
            }

            /**
             * Stores the value as passed, which is the form the getter decodes from. Passing a
             * getter's result back in stores the decoded text, and the next getExplain call runs
             * that text through decrypt again.
             */
            public void setExplain(String explain) {
                this.explain = explain;
            }

            public String getSentence() {
                return DecryptUtil.decrypt(sentence);
            }

            public void setSentence(String sentence) {
                this.sentence = sentence;
            }

            public String getOtherInfo() {
                return otherInfo;
            }

            public void setOtherInfo(String otherInfo) {
                this.otherInfo = otherInfo;
            }

            public String getIsKnow() {
                return isKnow;
            }

            public void setIsKnow(String isKnow) {
                this.isKnow = isKnow;
            }

            /**
             * Decoded on each read, like getExplain, while the setter stores the raw form.
             */
            public String getSimilarWords() {
                return DecryptUtil.decrypt(similarWords);
            }

            public void setSimilarWords(String similarWords) {
                this.similarWords = similarWords;
            }

            public String getAntonymWords() {
                return DecryptUtil.decrypt(antonymWords);
            }

            public void setAntonymWords(String antonymWords) {
                this.antonymWords = antonymWords;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            /**
             * Both pronunciation getters decode on each read, while the matching url getters below
             * return their fields unchanged.
             */
            public String getPronunciationAE() {
                return DecryptUtil.decrypt(pronunciationAE);
            }

            public void setPronunciationAE(String pronunciationAE) {
                this.pronunciationAE = pronunciationAE;
            }

            public String getPronunciationUK() {
                return DecryptUtil.decrypt(pronunciationUK);
            }

            public void setPronunciationUK(String pronunciationUK) {
                this.pronunciationUK = pronunciationUK;
            }

            public String getPronunciationAEurl() {
                return pronunciationAEurl;
            }

            public void setPronunciationAEurl(String pronunciationAEurl) {
                this.pronunciationAEurl = pronunciationAEurl;
            }

            public String getPronunciationUKurl() {
                return pronunciationUKurl;
            }

            public void setPronunciationUKurl(String pronunciationUKurl) {
                this.pronunciationUKurl = pronunciationUKurl;
            }
        }
    }
}
