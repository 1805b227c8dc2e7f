/*
 * Wrapper whose data holds a code, a reason and a single ResultBean object rather than a list,
 * with ten text fields that are read only through getters.
 */
package com.valtaren.spongycity.bean;

public class DianBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String code;
        private String reason;
        /**
         * A single object, so a missing result reads as null rather than as an empty list.
         */
        private ResultBean result;
        public String getCode() { return code; }
        public String getReason() { return reason; }
        public ResultBean getResult() { return result; }

        public static class ResultBean {
            /**
             * Every field is a String, so numeric-looking values arrive as text for the caller to
             * parse, and absent ones read as null.
             */
            private String types;
            private String dcrj;
            private String hsmj;
            private String sjnjlzlkzl;
            private String gzhnjlzlkzl;
            private String njlzlkzl;
            private String nwrlcodkzl;
            private String sjnwrlsskzl;
            private String gzhnwrlsskzl;
            private String nwrlsskzl;
            public String getTypes() { return types; }
            public String getDcrj() { return dcrj; }
            public String getHsmj() { return hsmj; }
            public String getSjnjlzlkzl() { return sjnjlzlkzl; }
            public String getGzhnjlzlkzl() { return gzhnjlzlkzl; }
            public String getNjlzlkzl() { return njlzlkzl; }
            public String getNwrlcodkzl() { return nwrlcodkzl; }
            public String getSjnwrlsskzl() { return sjnwrlsskzl; }
            public String getGzhnwrlsskzl() { return gzhnwrlsskzl; }
            public String getNwrlsskzl() { return nwrlsskzl; }
        }
    }
}
