/*
 * Holds the grade list: each DataBean pairs one group name with the grade strings listed under it.
 * Both levels have getters only, and every field is null until filled in.
 */
package com.rx.hanvon.wordcardproject.bean;

import java.util.List;

/**
 * Response of user/getgradelist. JSON: {data: [{gradeName, gradeList: [String]}]}.
 */
public class GradeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String gradeName;
        private List<String> gradeList;

        public String getGradeName() {
            return gradeName;
        }

        public List<String> getGradeList() {
            return gradeList;
        }
    }
}
