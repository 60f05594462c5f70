/*
 * Models the official catalogue as a two-level tree of second-level categories, each holding
 * third-level entries with an int id and a name. Both levels carry a mutable selection flag beside
 * the server data, so a list screen can mark the chosen category and entry on the objects it
 * shows. Nothing here keeps the flags consistent, so clearing other items when one is chosen is up
 * to the caller.
 */
package com.rx.hanvon.wordcardproject.bean;

import java.util.List;

/**
 * Response of book/getclassifylist: the official catalogue's categories. JSON: {data:
 * {secondTypeList: [{secondTypeId, secondTypeName, thirdTypeList: [{id, name}]}]}}.
 */
public class OfficialTitleBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SecondTypeListBean> secondTypeList;

        public List<SecondTypeListBean> getSecondTypeList() {
            return secondTypeList;
        }

        /**
         * isSelect is local selection state, not server data.
         */
        public static class SecondTypeListBean {

            private int secondTypeId;
            private String secondTypeName;
            private boolean isSelect = false;
            /**
             * Null until assigned, so a category that arrives without this list has no entries to
             * iterate.
             */
            private List<ThirdTypeListBean> thirdTypeList;

            public int getSecondTypeId() {
                return secondTypeId;
            }

            public String getSecondTypeName() {
                return secondTypeName;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public List<ThirdTypeListBean> getThirdTypeList() {
                return thirdTypeList;
            }

            /**
             * isSelect is local selection state, not server data.
             */
            public static class ThirdTypeListBean {

                private int id;
                private String name;
                /**
                 * This flag is independent of the parent category's flag; setting one never
                 * changes the other.
                 */
                private boolean isSelect = false;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public boolean isSelect() {
                    return isSelect;
                }

                public void setSelect(boolean select) {
                    isSelect = select;
                }
            }
        }
    }
}
