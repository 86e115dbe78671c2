package com.ixvorio.agent.bean;

/**
 * desc: “我的”页面功能入口：图标和名称
 */

public class MyItemBean {

    /**
     * This entry has only an icon id and a name, with no target page or badge, unlike
     * HomeItemBean.
     */
    private int itemImage;
    private String itemName;

    public void setItemImage(int itemImage) {
        this.itemImage = itemImage;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemImage() {
        return itemImage;
    }

    public String getItemName() {
        return itemName;
    }
}
