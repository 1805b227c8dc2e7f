/*
 * Wrapper whose data holds a code, a reason and a list of entries, each with an analysetype string
 * and a createtime number.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class FenxiBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String code;
        private String reason;
        private List<ResultBean> result;
        public String getCode() { return code; }
        public String getReason() { return reason; }
        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String analysetype;
            /**
             * A primitive long, so a missing value reads as 0 rather than null.
             */
            private long createtime;
            public String getAnalysetype() { return analysetype; }
            public long getCreatetime() { return createtime; }
        }
    }
}
