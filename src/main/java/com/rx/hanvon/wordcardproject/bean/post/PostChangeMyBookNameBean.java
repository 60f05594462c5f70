/*
 * Write-only holder that renames one of the user's own books and replaces its introduction in a
 * single request. All three fields are strings, and any left unset stays null.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/changemybookname: {myBookId, name, introduction}.
 */
public class PostChangeMyBookNameBean {

    private String myBookId;
    private String name;
    private String introduction;

    public void setMyBookId(String myBookId) {
        this.myBookId = myBookId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
