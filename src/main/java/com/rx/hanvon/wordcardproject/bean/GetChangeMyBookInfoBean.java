package com.rx.hanvon.wordcardproject.bean;

/**
 * Response of book/getchangedmybookinfo: the card files of the two "my" plan slots. JSON: {data:
 * {studyPalnMyBookInfo1: {bookId, bookInfo, chapterInfo, learnedRecord}, studyPalnMyBookInfo2:
 * {...}}} ("Paln" as the callers spell it).
 */
public class GetChangeMyBookInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Field names must match the JSON keys exactly, misspelling included, or the parsed slot
         * stays null.
         */
        private StudyPalnMyBookInfoBean studyPalnMyBookInfo1;
        private StudyPalnMyBookInfoBean studyPalnMyBookInfo2;

        public StudyPalnMyBookInfoBean getStudyPalnMyBookInfo1() {
            return studyPalnMyBookInfo1;
        }

        public StudyPalnMyBookInfoBean getStudyPalnMyBookInfo2() {
            return studyPalnMyBookInfo2;
        }

        /**
         * One my-plan slot: the book id and the book's card files as hex text (bookId is empty when
         * the slot has no book).
         */
        public static class StudyPalnMyBookInfoBean {

            /**
             * A string that is empty when the slot has no book, so test for empty and not only for
             * null.
             */
            private String bookId;
            /**
             * bookInfo, chapterInfo and learnedRecord are hex text, two characters per byte, so
             * "0A1F" stands for two bytes.
             */
            private String bookInfo;
            private String chapterInfo;
            private String learnedRecord;

            public String getBookId() {
                return bookId;
            }

            public String getBookInfo() {
                return bookInfo;
            }

            public String getChapterInfo() {
                return chapterInfo;
            }

            public String getLearnedRecord() {
                return learnedRecord;
            }
        }
    }
}
