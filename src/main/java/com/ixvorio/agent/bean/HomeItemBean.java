package com.ixvorio.agent.bean;

/**
 * desc: 首页功能入口：图标、名称、要打开的页面和消息角标
 */

public class HomeItemBean {

    private int itemImage;
    private String itemName;
    /**
     * This is the page class the entry opens. Any Class is accepted; nothing here checks its type.
     */
    private Class<?> className;
    //角标，1 显示
    private int badge;

    public void setItemImage(int itemImage) {
        this.itemImage = itemImage;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setClassName(Class<?> className) {
        this.className = className;
    }

    /**
     * Only the value 1 has a meaning here: the badge is shown.
     */
    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getItemImage() {
        return itemImage;
    }

    public String getItemName() {
        return itemName;
    }

    public Class<?> getClassName() {
        return className;
    }

    public int getBadge() {
        return badge;
    }
}
