/*
 * Same shape as AddBean, with an extra result string in data; all three fields are read only
 * through getters.
 */
package com.valtaren.spongycity.bean;

public class AddRouteBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String code;
        private String reason;
        private String result;
        public String getCode() { return code; }
        public String getReason() { return reason; }
        public String getResult() { return result; }
    }
}
