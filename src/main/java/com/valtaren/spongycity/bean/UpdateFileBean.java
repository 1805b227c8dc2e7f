/*
 * Holder for a response whose data.result is a single object, not a list, carrying only an avatar
 * string; getters only.
 */
package com.valtaren.spongycity.bean;

public class UpdateFileBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String code;
        private String reason;
        private ResultBean result;
        public String getCode() { return code; }
        public String getReason() { return reason; }
        public ResultBean getResult() { return result; }

        public static class ResultBean {
            private String avatar;
            public String getAvatar() { return avatar; }
        }
    }
}
