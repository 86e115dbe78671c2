package com.ixvorio.agent.bean;

import java.io.Serializable;

/**
 * desc: 靓号列表等级筛选
 */

public class BeautifulFilterBean implements Serializable {
    /**
     * name : AAAA
     * key : 1
     */

    private String name;
    /**
     * key is kept as a String, e.g. "1"; name is the label, e.g. "AAAA".
     */
    private String key;
    //定义一个boolean型，用于判断是否选中
    private boolean selected = false;

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }
}
