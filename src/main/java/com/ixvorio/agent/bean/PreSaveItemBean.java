package com.ixvorio.agent.bean;

/**
 * desc: 预存金额筛选项：显示的文字和金额范围（分）
 */

public class PreSaveItemBean {

    /**
     * amount is only the label shown.
     */
    private String amount;
    /**
     * Bounds are in fen, and -1 means no limit. For example, "500元以上" runs from 50000 to -1.
     */
    private int minamount;
    private int maxamount;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMinamount(int minamount) {
        this.minamount = minamount;
    }

    public void setMaxamount(int maxamount) {
        this.maxamount = maxamount;
    }

    public String getAmount() {
        return amount;
    }

    public int getMinamount() {
        return minamount;
    }

    public int getMaxamount() {
        return maxamount;
    }
}
