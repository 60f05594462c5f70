package com.rx.hanvon.wordcardproject.bean;

import java.util.List;

/**
 * Response of card/getversioninfo: the latest firmware. JSON: {data: {version, fileStr: [String]}};
 * version is "major.minor", fileStr the image as hex pieces.
 */
public class VersionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Compare the two parts as numbers, because as text "1.10" sorts below "1.9".
         */
        private String version;
        private List<String> fileStr;

        public String getVersion() {
            return version;
        }

        public List<String> getFileStr() {
            return fileStr;
        }
    }
}
