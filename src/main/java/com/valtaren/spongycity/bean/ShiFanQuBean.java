package com.valtaren.spongycity.bean;

import java.util.List;

/** The demonstration-area list the screens keep as a fixed JSON literal: {"result":[{id,name}]}. */
public class ShiFanQuBean {

    /**
     * There is no data wrapper here: the list sits at the top level of the literal.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }

    public static class ResultBean {
        private String id;
        private String name;
        public String getId() { return id; }
        public String getName() { return name; }
    }
}
