package com.ixvorio.agent.utils;

import com.ixvorio.agent.bean.RequestResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器应答
 */
public class ResultUtils {

    /**
     * @param result 应答文本 {"code":..,"msg":..,"datas":..}
     * @return 解析结果；不是这种应答时为 null。datas 为对象或数组时是它的 JSON 文本，为 null 时是 "null"
     */
    public static RequestResultBean GetResultBean(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            RequestResultBean bean = new RequestResultBean();
            // code is required: a missing or non-numeric code returns null. A missing msg or datas
            // becomes "".
            bean.setCode(json.getInt("code"));
            bean.setMsg(json.optString("msg"));
            bean.setDatas(json.optString("datas"));
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
