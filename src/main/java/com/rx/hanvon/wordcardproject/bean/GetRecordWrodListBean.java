package com.rx.hanvon.wordcardproject.bean;

import com.rx.hanvon.wordcardproject.utils.DecryptUtil;

import java.util.List;

/**
 * Response of book/getrecordwordlist: the words recorded on the card with their scores. JSON:
 * {data: {recordWordList: [{word, explain, pronunciationAE, pronunciationUK, score, recordUrl,
 * pronunciationAEurl, pronunciationUKurl}]}}. score is a number as text, or "a" when the engine
 * gave none.
 */
public class GetRecordWrodListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordWordListBean> recordWordList;

        /**
         * This is null when the response lacks the list, so callers must handle that as well as an
         * empty list.
         */
        public List<RecordWordListBean> getRecordWordList() {
            return recordWordList;
        }

        /**
         * explain and both phonetic fields arrive encoded, like CommonWordListBean's words; the
         * getters decode. isSelect is local selection state, not server data.
         */
        public static class RecordWordListBean {

            private String word;
            private String explain;
            private String pronunciationAE;
            private String pronunciationUK;
            /**
             * Kept as text because it may be "a" instead of a number, so check it before parsing.
             */
            private String score;
            private String recordUrl;
            private String pronunciationAEurl;
            private String pronunciationUKurl;
            /**
             * This starts false for every row, and only setSelect changes it.
             */
            private boolean isSelect = false;

            /**
             * Returned as received, because unlike explain and the phonetics, word is not decoded.
             */
            public String getWord() {
                return word;
            }

            public String getExplain() {
                // Decoded on every call and not cached, so the field keeps the encoded text.
                return DecryptUtil.decrypt(explain);
            }

            public String getPronunciationAE() {
                return DecryptUtil.decrypt(pronunciationAE);
            }

            public String getPronunciationUK() {
                return DecryptUtil.decrypt(pronunciationUK);
            }

            public String getScore() {
                return score;
            }

            public String getRecordUrl() {
                return recordUrl;
            }

            public String getPronunciationAEurl() {
                return pronunciationAEurl;
            }

            public String getPronunciationUKurl() {
                return pronunciationUKurl;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
    }
}
