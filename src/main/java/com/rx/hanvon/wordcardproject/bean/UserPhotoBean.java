/*
 * Carries the address of the newly stored head image, read as getData().getUrl(); data stays null
 * until filled in.
 */
package com.rx.hanvon.wordcardproject.bean;

/**
 * Response of user/changeheadimage. JSON: {data: {url}}.
 */
public class UserPhotoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
