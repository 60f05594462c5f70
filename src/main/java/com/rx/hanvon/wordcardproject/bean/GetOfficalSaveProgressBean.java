package com.rx.hanvon.wordcardproject.bean;

import java.util.List;

/**
 * Response of book/getofficialbookinfo: the card's progress in an official book as hex pieces.
 * JSON: {data: {hexStringList: [String]}}.
 */
public class GetOfficalSaveProgressBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * These are pieces of one hex text in list order, and the list is null if the response
         * omits it.
         */
        private List<String> hexStringList;

        public List<String> getHexStringList() {
            return hexStringList;
        }
    }
}
