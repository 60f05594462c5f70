package com.rx.hanvon.wordcardproject.bean;

import java.util.List;

/**
 * The words typed or recognised in a photo, to import: ImportWordActivity sets the instance (each
 * word alone) and ImportWordListActivity reads it. getInstance() is null until an instance is set.
 */
public class ImportWordListBean {

    /**
     * Two screens share it through this static field, and it keeps the last bean set until
     * replaced because nothing clears it.
     */
    private static ImportWordListBean instance;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static ImportWordListBean getInstance() {
        return instance;
    }

    public static void setInstance(ImportWordListBean bean) {
        instance = bean;
    }

    public static class DataBean {

        private String word;
        /**
         * These default to empty rather than null, since an imported word carries only its text,
         * with no phonetics or meaning.
         */
        private String pronunciationUK = "";
        private String pronunciationAE = "";
        private String explain = "";

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getPronunciationUK() {
            return pronunciationUK;
        }

        public String getPronunciationAE() {
            return pronunciationAE;
        }

        public String getExplain() {
            return explain;
        }
    }
}
