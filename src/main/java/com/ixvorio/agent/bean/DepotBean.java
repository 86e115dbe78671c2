package com.ixvorio.agent.bean;

import java.util.List;

/**
 * desc: 写卡选号的号码库，由 fastjson 从号码查询的应答填入
 */

public class DepotBean {
    /**
     * datas : [{"svcNumber":"18685000000","regionName":"贵阳","minFee":"0","proto":"0"}]
     */

    private List<DatasBean> datas;

    /**
     * fastjson fills the list through this setter. If the reply has no datas key, the list stays
     * null.
     */
    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * Kept static with an implicit no-arg constructor so fastjson can create each list item
     * without an outer instance.
     */
    public static class DatasBean {
        /**
         * svcNumber : 号码
         * regionName : 归属地
         * minFee : 最低月消费（分），可为 null
         * proto : 合约期（月），可为 null
         */

        private String svcNumber;
        private String regionName;
        /**
         * minFee and proto are Strings, so a null from the reply stays null instead of becoming 0.
         */
        private String minFee;
        private String proto;

        public void setSvcNumber(String svcNumber) {
            this.svcNumber = svcNumber;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public void setMinFee(String minFee) {
            this.minFee = minFee;
        }

        public void setProto(String proto) {
            this.proto = proto;
        }

        public String getSvcNumber() {
            return svcNumber;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getMinFee() {
            return minFee;
        }

        public String getProto() {
            return proto;
        }
    }
}
