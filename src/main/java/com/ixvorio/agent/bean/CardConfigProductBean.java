package com.ixvorio.agent.bean;

import java.util.ArrayList;

/**
 * desc: 写卡选号时可选的产品，datas 为产品详情（名称、取值）
 */

public class CardConfigProductBean {
    /**
     * productId : 产品编码
     * productName : 产品名称
     * openUserCheck : 开户是否需要审核
     * show : [{"name":"月租","value":"30元"}]
     */

    private String productId;
    private String productName;
    private String openUserCheck;
    //是否选中
    private boolean checked = false;
    /**
     * Each entry is one name/value pair shown for the product, e.g. name "月租" with value "30元".
     */
    private ArrayList<ProductBean> datas;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setOpenUserCheck(String openUserCheck) {
        this.openUserCheck = openUserCheck;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDatas(ArrayList<ProductBean> datas) {
        this.datas = datas;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getOpenUserCheck() {
        return openUserCheck;
    }

    public boolean isChecked() {
        return checked;
    }

    public ArrayList<ProductBean> getDatas() {
        return datas;
    }

    public static class ProductBean {
        /**
         * name : 月租
         * value : 30元
         */

        private String name;
        /**
         * value is display text with its unit, e.g. "30元", so it must be parsed before any
         * arithmetic.
         */
        private String value;

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
