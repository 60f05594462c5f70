package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of user/changenickname: {nickName}.
 */
public class PostUserNameBean {

    /**
     * The new nick name, sent as given, and null until set.
     */
    private String nickName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
