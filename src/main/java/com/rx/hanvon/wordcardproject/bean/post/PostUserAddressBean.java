package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of user/changearea: {area}.
 */
public class PostUserAddressBean {

    /**
     * The area is sent as the text given, and nothing here checks it.
     */
    private String area;

    public void setArea(String area) {
        this.area = area;
    }
}
