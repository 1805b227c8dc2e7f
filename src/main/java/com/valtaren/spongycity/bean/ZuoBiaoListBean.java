package com.valtaren.spongycity.bean;

import java.util.List;

/** A recorded track as kept in a route's "route" text: {"data":[{x,y}]} (WGS84). */
public class ZuoBiaoListBean {

    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * One track vertex; it has setters so vertices can be built in code, not only parsed.
     */
    public static class DataBean {
        private double x;
        private double y;
        public double getX() { return x; }
        public double getY() { return y; }
        public void setX(double x) { this.x = x; }
        public void setY(double y) { this.y = y; }
    }
}
