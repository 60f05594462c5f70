package com.rx.hanvon.wordcardproject.bean;

import java.io.Serializable;

/**
 * Response of user/getUserInfo. Serializable because MyFragment passes it to UserInfoActivity as
 * extra "bean". JSON: {data: {headImage, nickName, sex, birthday, area, grade, userName}}; sex is
 * "男" or "女", userName is the phone number.
 */
public class UserInfoBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Must also be Serializable, or passing the outer bean as an extra fails with
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String headImage;
        private String nickName;
        private String sex;
        /**
         * Kept as the text the server sends, since nothing here parses it as a date.
         */
        private String birthday;
        private String area;
        private String grade;
        private String userName;

        public String getHeadImage() {
            return headImage;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getArea() {
            return area;
        }

        public String getGrade() {
            return grade;
        }

        public String getUserName() {
            return userName;
        }
    }
}
