package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of user/changegrade: {grade}.
 */
public class PostChangeGradeBean {

    /**
     * The grade text is sent as given, and nothing here checks it.
     */
    private String grade;

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
