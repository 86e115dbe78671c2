package com.ixvorio.agent.bean;

/**
 * desc: 号码筛选中的产品
 */

public class ProductNameBean {

    /**
     * productId identifies the product. productName is only the text shown in the filter.
     */
    private int productId;
    private String productName;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }
}
