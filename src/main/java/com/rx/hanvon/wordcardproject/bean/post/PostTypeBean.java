package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/getclassifylist: {type}.
 */
public class PostTypeBean {

    /**
     * This is the only field, and it is null until setType is called.
     */
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
