/*
 * Wrapper whose data holds a code, a reason and a list of entries, each with a name, a URL and
 * three numbers: x, y and level.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class MapBean {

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
            private String name;
            private String url;
            /**
             * x, y and level are primitive doubles, so an absent value reads as 0.0, not null.
             */
            private double x;
            private double y;
            private double level;
            public String getName() { return name; }
            public String getUrl() { return url; }
            public double getX() { return x; }
            public double getY() { return y; }
            public double getLevel() { return level; }
        }
    }
}
