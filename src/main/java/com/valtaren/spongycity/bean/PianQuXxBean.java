/*
 * Wrapper whose data holds a code, a reason and a list of entries with sixteen String fields, from
 * name and pid through coreissues, all exposed only through getters.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class PianQuXxBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String code;
        private String reason;
        private List<ResultBean> result;
        public String getCode() { return code; }
        public String getReason() { return reason; }
        public List<ResultBean> getResult() { return result; }

        /**
         * There are no setters, so an entry's values can only come from whatever fills the private
         * fields reflectively.
         */
        public static class ResultBean {
            private String name;
            /**
             * pid is text, so matching it against another entry's value is a string comparison.
             */
            private String pid;
            /**
             * Every field from area onward is a String, so a numeric value such as "12.5" must be
             * parsed before arithmetic, and an absent one reads as null rather than 0.
             */
            private String area;
            private String density;
            private String development;
            private String vacancy;
            private String vacancyrate;
            private String partition;
            private String sewageflow;
            private String reduce;
            private String backtime;
            private String utilizationratio;
            private String aemittancearea;
            private String wateroutlet;
            private String wetlandarea;
            private String coreissues;
            public String getName() { return name; }
            public String getPid() { return pid; }
            public String getArea() { return area; }
            public String getDensity() { return density; }
            public String getDevelopment() { return development; }
            public String getVacancy() { return vacancy; }
            public String getVacancyrate() { return vacancyrate; }
            public String getPartition() { return partition; }
            public String getSewageflow() { return sewageflow; }
            public String getReduce() { return reduce; }
            public String getBacktime() { return backtime; }
            public String getUtilizationratio() { return utilizationratio; }
            public String getAemittancearea() { return aemittancearea; }
            public String getWateroutlet() { return wateroutlet; }
            public String getWetlandarea() { return wetlandarea; }
            public String getCoreissues() { return coreissues; }
        }
    }
}
