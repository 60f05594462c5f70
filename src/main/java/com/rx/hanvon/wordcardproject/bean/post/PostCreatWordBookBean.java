/*
 * Write-only holder for creating an own book: the caller sets a name, a subType string and an
 * introduction. No field is checked or read back here.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/createmybook: {name, subType, introduction}.
 */
public class PostCreatWordBookBean {

    private String name;
    private String subType;
    private String introduction;

    public void setName(String name) {
        this.name = name;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
