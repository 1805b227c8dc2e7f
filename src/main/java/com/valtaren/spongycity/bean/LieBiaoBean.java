/*
 * Wrapper whose data holds a code, a reason and a list of entries with eight String fields, all
 * read only through getters.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class LieBiaoBean {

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
            /**
             * shebeiId is text, so ids compare as strings; for example, "07" and "7" differ.
             */
            private String shebeiId;
            private String jianceneirong;
            private String shebeileixing;
            private String weizhi;
            /**
             * x and y are Strings here, unlike the doubles in MapBean, so they must be parsed
             * before any numeric use, and they read as null when absent.
             */
            private String x;
            private String y;
            private String yuliu1;
            private String yuliu2;
            public String getShebeiId() { return shebeiId; }
            public String getJianceneirong() { return jianceneirong; }
            public String getShebeileixing() { return shebeileixing; }
            public String getWeizhi() { return weizhi; }
            public String getX() { return x; }
            public String getY() { return y; }
            public String getYuliu1() { return yuliu1; }
            public String getYuliu2() { return yuliu2; }
        }
    }
}
