package com.ixvorio.agent.bean;

/**
 * desc: 写卡前校验白卡的应答，由 fastjson 填入
 */

public class WriteCardForCardCheckBean {
    /**
     * datas : {"smsCenterNo":"短信中心号","imsi":"IMSI","orderId":"开户订单号"}
     */

    private DatasBean datas;

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * Kept static so fastjson can build it. datas is null when the reply lacks that key, so check
     * it before reading imsi or orderId.
     */
    public static class DatasBean {

        private String smsCenterNo;
        private String imsi;
        /**
         * Per the field notes, this is the account-opening order number.
         */
        private String orderId;

        public void setSmsCenterNo(String smsCenterNo) {
            this.smsCenterNo = smsCenterNo;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getSmsCenterNo() {
            return smsCenterNo;
        }

        public String getImsi() {
            return imsi;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
