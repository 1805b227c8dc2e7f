/*
 * Read-only holder for a server response shaped as data: {code, reason, result: [...]}. Each
 * result carries an id, title, content, address, two image strings, a web address, a time value
 * and x/y coordinates. The fields have only getters, so they are filled by whatever parses the
 * response.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class PoiBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String code;
        private String reason;
        /**
         * Nothing initialises the list, so it stays null when the response has no result.
         */
        private List<ResultBean> result;
        public String getCode() { return code; }
        public String getReason() { return reason; }
        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String id;
            private String title;
            private String content;
            private String address;
            private String images;
            private String imgurl;
            private String weburl;
            /**
             * The time is held as a raw long with no formatting; x and y are kept as plain
             * doubles.
             */
            private long poitime;
            private double x;
            private double y;
            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getContent() { return content; }
            public String getAddress() { return address; }
            public String getImages() { return images; }
            public String getImgurl() { return imgurl; }
            public String getWeburl() { return weburl; }
            public long getPoitime() { return poitime; }
            public double getX() { return x; }
            public double getY() { return y; }
        }
    }
}
