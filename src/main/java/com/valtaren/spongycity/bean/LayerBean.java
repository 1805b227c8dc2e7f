/*
 * Three-level layer list: data holds a code, a reason and services, each with a name, a URL and
 * its layers (name, alias, type). RouteAnalysisActivity.onLayers scans these service URLs for
 * "/NAServer/" to pick its route task.
 */
package com.valtaren.spongycity.bean;

import java.util.List;

public class LayerBean {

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
            /**
             * The URL is matched with contains, so its text is only searched, not parsed.
             */
            private String url;
            private List<LayersBean> layers;
            public String getName() { return name; }
            public String getUrl() { return url; }
            public List<LayersBean> getLayers() { return layers; }

            public static class LayersBean {
                private String name;
                private String alias;
                private String type;
                public String getName() { return name; }
                public String getAlias() { return alias; }
                public String getType() { return type; }
            }
        }
    }
}
