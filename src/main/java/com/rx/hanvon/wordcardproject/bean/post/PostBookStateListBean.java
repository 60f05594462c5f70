/*
 * Write-only request holder: the caller sets type and bookId as strings, and nothing reads them
 * back here.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/getbookstatelist: {type, bookId}.
 */
public class PostBookStateListBean {

    private String type;
    private String bookId;

    public void setType(String type) {
        this.type = type;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
