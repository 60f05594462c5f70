package com.rx.hanvon.wordcardproject.bean;

/**
 * Response of book/getmybookinfo: one of my books as card files in hex text. JSON: {data:
 * {bookInfo, chapterInfo, learnedRecord}}.
 */
public class GetMySaveProgressBean {

    /**
     * Has no setter, so only deserialization fills it, and it stays null when the response lacks
     * data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String bookInfo;
        private String chapterInfo;
        private String learnedRecord;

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
