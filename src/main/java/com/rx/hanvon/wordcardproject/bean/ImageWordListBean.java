package com.rx.hanvon.wordcardproject.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of book/generaltextrecg (text recognised in a photo), passed whole to ImportWordActivity
 * as extra "bean", so it is Serializable. JSON: {data: [String]} (the recognised words).
 */
public class ImageWordListBean implements Serializable {

    /**
     * The recognised words in response order, or null if the response has no data.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
