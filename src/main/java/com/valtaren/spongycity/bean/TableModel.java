/*
 * Mutable row holder with a getter and setter for each field. All eight values are plain strings
 * and stay null until set.
 */
package com.valtaren.spongycity.bean;

/** One row of the device table: the left title and seven texts on the right. */
public class TableModel {
    private String leftTitle;
    /**
     * The columns text0 to text6 come in a fixed order. The class keeps no count or index, so a
     * column's position is carried only by which field holds it.
     */
    private String text0;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    public String getLeftTitle() { return leftTitle; }
    public String getText0() { return text0; }
    public String getText1() { return text1; }
    public String getText2() { return text2; }
    public String getText3() { return text3; }
    public String getText4() { return text4; }
    public String getText5() { return text5; }
    public String getText6() { return text6; }
    public void setLeftTitle(String leftTitle) { this.leftTitle = leftTitle; }
    public void setText0(String text0) { this.text0 = text0; }
    public void setText1(String text1) { this.text1 = text1; }
    public void setText2(String text2) { this.text2 = text2; }
    public void setText3(String text3) { this.text3 = text3; }
    public void setText4(String text4) { this.text4 = text4; }
    public void setText5(String text5) { this.text5 = text5; }
    public void setText6(String text6) { this.text6 = text6; }
}
