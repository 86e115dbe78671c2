package com.ixvorio.agent.bean;

import java.util.List;

/**
 * desc: 省市区查询结果，由 fastjson 从 selectAreaInfo 的应答填入
 */

public class AreaResultBean {
    /**
     * code : 200
     * datas : {"area":[{"areaCode":"520000","areaName":"贵州省","cityCode":""}]}
     */

    private Integer code;
    private DatasBean datas;

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * code is an Integer and is null when the answer has none; unboxing it for a comparison with
     * 200 would then throw NullPointerException.
     */
    public Integer getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Null when datas has no area list.
         */
        private List<AreaBean> area;

        public void setArea(List<AreaBean> area) {
            this.area = area;
        }

        public List<AreaBean> getArea() {
            return area;
        }

        public static class AreaBean {
            /**
             * areaCode : 520100
             * areaName : 贵阳市
             * cityCode : 0851
             */

            private String areaCode;
            private String areaName;
            /**
             * cityCode is "" for the province in the example above and "0851" for the city, so
             * code reading it must allow the empty value.
             */
            private String cityCode;
            //是否选中，只在列表中使用
            private boolean check = false;

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getCityCode() {
                return cityCode;
            }

            public boolean isCheck() {
                return check;
            }
        }
    }
}
