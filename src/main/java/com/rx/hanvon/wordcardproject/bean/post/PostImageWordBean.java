package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/generaltextrecg: {image} (a Base64 JPEG).
 */
public class PostImageWordBean {

    /**
     * The Base64 text is about 4/3 of the JPEG size, so 300 KB becomes about 400 KB.
     */
    private String image;

    public void setImage(String image) {
        this.image = image;
    }
}
