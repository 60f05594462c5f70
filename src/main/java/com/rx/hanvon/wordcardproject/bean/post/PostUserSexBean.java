package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of user/changesex: {sex}.
 */
public class PostUserSexBean {

    /**
     * Send the same "男" or "女" text that UserInfoBean reads back.
     */
    private String sex;

    public void setSex(String sex) {
        this.sex = sex;
    }
}
