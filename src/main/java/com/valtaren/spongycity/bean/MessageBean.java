/*
 * Wrapper whose data holds a code, a reason and a list of entries, each with a title, content text
 * and a createtime.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class MessageBean {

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
            private String title;
            private String content;
            /**
             * A primitive long, so an entry without it reads as 0, which is lower than any
             * positive time value.
             */
            private long createtime;
            public String getTitle() { return title; }
            public String getContent() { return content; }
            public long getCreatetime() { return createtime; }
        }
    }
}
