/*
 * Bean tree that Gson fills from a JSON reply by matching keys to field names: a top-level "data"
 * object carries reason, code and a "result" array, and each array element becomes a ResultBean.
 * Keys absent from the JSON leave their fields null, or 0 for the int id, so any getter may return
 * null, including getResult. Only getters and setters exist; no field is checked or converted
 * beyond what Gson does.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class MiaoShuBean {

    /**
     * Stays null when the reply has no "data" key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static so Gson can create it without an enclosing MiaoShuBean instance.
     */
    public static class DataBean {
        private String reason;
        /**
         * Kept as text; a numeric JSON code such as 200 is read by Gson as the string "200".
         */
        private String code;
        /**
         * Null when "result" is missing; an empty JSON array gives an empty list.
         */
        private List<ResultBean> result;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        /**
         * Static so Gson can build each list element on its own; one instance per element of
         * "result".
         */
        public static class ResultBean {

            private String name;
            /**
             * The only non-string field: Gson accepts 12 or "12" here, while a non-numeric string
             * makes parsing fail.
             */
            private int id;
            private String development;
            private String utilizationratio;
            private String aemittancearea;
            private String introduction;
            /**
             * A string, unlike id, so comparing pid with an id needs a conversion first.
             */
            private String pid;
            /**
             * Held as raw text; no date parsing is done.
             */
            private String backtime;
            private String vacancy;
            private String vacancyrate;
            private String partition;
            private String sewageflow;
            private String reduce;
            private String wateroutlet;
            private String coreissues;
            private String density;
            private String wetlandarea;
            /**
             * Numeric-looking values such as area are stored as strings and must be parsed by the
             * caller before doing arithmetic.
             */
            private String area;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getDevelopment() {
                return development;
            }

            public void setDevelopment(String development) {
                this.development = development;
            }

            public String getUtilizationratio() {
                return utilizationratio;
            }

            public void setUtilizationratio(String utilizationratio) {
                this.utilizationratio = utilizationratio;
            }

            public String getAemittancearea() {
                return aemittancearea;
            }

            public void setAemittancearea(String aemittancearea) {
                this.aemittancearea = aemittancearea;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getBacktime() {
                return backtime;
            }

            public void setBacktime(String backtime) {
                this.backtime = backtime;
            }

            public String getVacancy() {
                return vacancy;
            }

            public void setVacancy(String vacancy) {
                this.vacancy = vacancy;
            }

            public String getVacancyrate() {
                return vacancyrate;
            }

            public void setVacancyrate(String vacancyrate) {
                this.vacancyrate = vacancyrate;
            }

            public String getPartition() {
                return partition;
            }

            public void setPartition(String partition) {
                this.partition = partition;
            }

            public String getSewageflow() {
                return sewageflow;
            }

            public void setSewageflow(String sewageflow) {
                this.sewageflow = sewageflow;
            }

            public String getReduce() {
                return reduce;
            }

            public void setReduce(String reduce) {
                this.reduce = reduce;
            }

            public String getWateroutlet() {
                return wateroutlet;
            }

            public void setWateroutlet(String wateroutlet) {
                this.wateroutlet = wateroutlet;
            }

            public String getCoreissues() {
                return coreissues;
            }

            public void setCoreissues(String coreissues) {
                this.coreissues = coreissues;
            }

            public String getDensity() {
                return density;
            }

            public void setDensity(String density) {
                this.density = density;
            }

            public String getWetlandarea() {
                return wetlandarea;
            }

            public void setWetlandarea(String wetlandarea) {
                this.wetlandarea = wetlandarea;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }
        }
    }
}
