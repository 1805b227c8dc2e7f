/*
 * Wrapper whose data part holds a code and a reason; there are no setters, so the fields stay null
 * unless they are filled reflectively.
 */
package com.valtaren.spongycity.bean;

public class AddBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String code;
        private String reason;
        public String getCode() { return code; }
        public String getReason() { return reason; }
    }
}
