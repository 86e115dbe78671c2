/*
 * Serializable holder for one number-segment choice in a filter list, pairing the segment text
 * with a selected flag.
 */
package com.ixvorio.agent.bean;

import java.io.Serializable;

/**
 * desc: 靓号列表号段选择
 */

public class BeautifulSeqFilterBean implements Serializable{
    /**
     * segment : -0000
     */

    private String segment;
    //定义一个boolean型，用于判断是否选中
    private boolean selected = false;

    public void setSegment(String segment) {
        this.segment = segment;
    }

    /**
     * The selection flag lives on each item and starts false, so the choice travels with the bean
     * wherever the item is passed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSegment() {
        return segment;
    }

    public boolean isSelected() {
        return selected;
    }
}
