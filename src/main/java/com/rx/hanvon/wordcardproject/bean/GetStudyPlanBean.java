/*
 * Models a reply that carries up to two book study plans, one in each of the two slots of
 * DataBean. The outer class holds a code, a message and the DataBean. StudyPlanBook1Bean and
 * StudyPlanBook2Bean declare the same fourteen fields with the same getters and setters, yet they
 * are separate types, so code that handles both must be written twice and any field change must be
 * made in both. No accessor checks or converts its value, and every type is Serializable so the
 * whole reply can travel as one object.
 */
package com.rx.hanvon.wordcardproject.bean;

import java.io.Serializable;

public class GetStudyPlanBean implements Serializable {

    private String code;
    private String msg;
    /**
     * Null until setData is called; check getData before reading either plan slot.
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
     * Static nested, so it and both plan types can be created on their own without an outer reply.
     */
    public static class DataBean implements Serializable {

        /**
         * Either slot may be null until it is set; the two are independent and nothing links them.
         */
        private StudyPlanBook1Bean studyPlanBook1;
        private StudyPlanBook2Bean studyPlanBook2;

        public StudyPlanBook1Bean getStudyPlanBook1() {
            return studyPlanBook1;
        }

        public void setStudyPlanBook1(StudyPlanBook1Bean studyPlanBook1) {
            this.studyPlanBook1 = studyPlanBook1;
        }

        public StudyPlanBook2Bean getStudyPlanBook2() {
            return studyPlanBook2;
        }

        public void setStudyPlanBook2(StudyPlanBook2Bean studyPlanBook2) {
            this.studyPlanBook2 = studyPlanBook2;
        }

        /**
         * Holds the first plan slot; its fields mirror StudyPlanBook2Bean one for one.
         */
        public static class StudyPlanBook1Bean implements Serializable {

            /**
             * bookId and planNo are strings here, whereas CommonWordListBean.DataBean uses an int
             * id and an int planNo, so moving values between the two needs a conversion.
             */
            private String bookId;
            private String type;
            private String name;
            /**
             * wordNum and learnedWordNum are plain ints with no check between them; nothing here
             * stops learnedWordNum from exceeding wordNum.
             */
            private int wordNum;
            private int learnedWordNum;
            private String picUrl;
            private String planNo;
            private int planMode;
            private int planWordNum;
            private String planStartDate;
            /**
             * The select fields and isModify are ints here, while CommonWordListBean.DataBean and
             * PostStudyPlanBean hold their select fields as strings.
             */
            private int selectSentence;
            private int selectSimilar;
            private int selectPhrase;
            /**
             * Int fields default to 0 when never set, which reads the same as an explicit 0.
             */
            private int isModify;

            public String getBookId() {
                return bookId;
            }

            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getWordNum() {
                return wordNum;
            }

            public void setWordNum(int wordNum) {
                this.wordNum = wordNum;
            }

            /**
             * Returns the stored count as is. Any progress figure, such as learnedWordNum divided
             * by wordNum (for example 30 of 120 gives 0.25), must be worked out by the caller, who
             * must guard against wordNum being 0.
             */
            public int getLearnedWordNum() {
                return learnedWordNum;
            }

            public void setLearnedWordNum(int learnedWordNum) {
                this.learnedWordNum = learnedWordNum;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getPlanNo() {
                return planNo;
            }

            public void setPlanNo(String planNo) {
                this.planNo = planNo;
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

            public int getSelectSentence() {
                return selectSentence;
            }

            public void setSelectSentence(int selectSentence) {
                this.selectSentence = selectSentence;
            }

            public int getSelectSimilar() {
                return selectSimilar;
            }

            public void setSelectSimilar(int selectSimilar) {
                this.selectSimilar = selectSimilar;
            }

            public int getSelectPhrase() {
                return selectPhrase;
            }

            public void setSelectPhrase(int selectPhrase) {
                this.selectPhrase = selectPhrase;
            }

            public int getIsModify() {
                return isModify;
            }

            public void setIsModify(int isModify) {
                this.isModify = isModify;
            }
        }

        /**
         * Second plan slot, with the same fields and rules as StudyPlanBook1Bean, so a change to
         * one class must be mirrored here.
         */
        public static class StudyPlanBook2Bean implements Serializable {

            /**
             * bookId and planNo are strings, as in the first slot.
             */
            private String bookId;
            private String type;
            private String name;
            private int wordNum;
            private int learnedWordNum;
            private String picUrl;
            private String planNo;
            private int planMode;
            private int planWordNum;
            private String planStartDate;
            /**
             * The select fields and isModify are ints, as in the first slot, and each is 0 until
             * set.
             */
            private int selectSentence;
            private int selectSimilar;
            private int selectPhrase;
            private int isModify;

            public String getBookId() {
                return bookId;
            }

            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getWordNum() {
                return wordNum;
            }

            public void setWordNum(int wordNum) {
                this.wordNum = wordNum;
            }

            /**
             * As in the first slot, no check ties this count to wordNum.
             */
            public int getLearnedWordNum() {
                return learnedWordNum;
            }

            public void setLearnedWordNum(int learnedWordNum) {
                this.learnedWordNum = learnedWordNum;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getPlanNo() {
                return planNo;
            }

            public void setPlanNo(String planNo) {
                this.planNo = planNo;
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

            public int getSelectSentence() {
                return selectSentence;
            }

            public void setSelectSentence(int selectSentence) {
                this.selectSentence = selectSentence;
            }

            public int getSelectSimilar() {
                return selectSimilar;
            }

            public void setSelectSimilar(int selectSimilar) {
                this.selectSimilar = selectSimilar;
            }

            public int getSelectPhrase() {
                return selectPhrase;
            }

            public void setSelectPhrase(int selectPhrase) {
                this.selectPhrase = selectPhrase;
            }

            /**
             * Returns the stored int unchanged; what its values mean is not defined here.
             */
            public int getIsModify() {
                return isModify;
            }

            public void setIsModify(int isModify) {
                this.isModify = isModify;
            }
        }
    }
}
