/*
 * Wrapper whose data holds a code, a reason and a list of entries, each with an id, a title, a
 * createtime and a route string.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class HisBean {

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
            private String id;
            private String title;
            /**
             * A primitive long, so it is 0 when unset.
             */
            private long createtime;
            private String route;
            /**
             * show and checked are the only fields in these beans with setters, so they can be
             * changed on each entry after it is built; both start as false.
             */
            private boolean show;
            private boolean checked;
            public String getId() { return id; }
            public String getTitle() { return title; }
            public long getCreatetime() { return createtime; }
            public String getRoute() { return route; }
            public boolean isShow() { return show; }
            public boolean isChecked() { return checked; }
            public void setShow(boolean show) { this.show = show; }
            public void setChecked(boolean checked) { this.checked = checked; }
        }
    }
}
