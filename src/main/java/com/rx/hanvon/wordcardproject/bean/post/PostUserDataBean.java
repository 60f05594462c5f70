package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of user/changebirthday: {birthday}.
 */
public class PostUserDataBean {

    /**
     * The birthday goes as text in whatever format the caller builds.
     */
    private String birthday;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
