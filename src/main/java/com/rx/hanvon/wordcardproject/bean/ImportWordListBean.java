package com.rx.hanvon.wordcardproject.bean;

import com.rx.hanvon.wordcardproject.utils.DecryptUtil;

import java.util.List;

/**
 * Words to import, shared between ImportWordActivity (which sets the instance from the typed or
 * recognised words) and ImportWordListActivity (which reads it). JSON: {data: [{word,
 * pronunciationUK, pronunciationAE, explain}]}. getInstance() is null until an instance is set.
 */
public class ImportWordListBean {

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

    /**
     * explain and both phonetic fields arrive encoded, like CommonWordListBean's words; the getters
     * decode.
     */
    public static class DataBean {

        private String word;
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
            return DecryptUtil.decrypt(pronunciationUK);
        }

        public String getPronunciationAE() {
            return DecryptUtil.decrypt(pronunciationAE);
        }

        public String getExplain() {
            return DecryptUtil.decrypt(explain);
        }
    }
}
