/*
 * Holds one province parsed from a nested JSON list. Each level has a label, and the two upper
 * levels hold lists of the level below.
 */
package com.rx.hanvon.wordcardproject.bean;

import java.util.List;

/**
 * One province of assets/city.json, read as a list: [{label, children: [{label, children:
 * [{label}]}]}] (province, city, district).
 */
public class CityBean {

    private String label;
    private List<ChildrenBeanX> children;

    public String getLabel() {
        return label;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    /**
     * A city; its children are districts, which carry only a label and no further list.
     */
    public static class ChildrenBeanX {

        private String label;
        private List<ChildrenBean> children;

        public String getLabel() {
            return label;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {

            private String label;

            public String getLabel() {
                return label;
            }
        }
    }
}
