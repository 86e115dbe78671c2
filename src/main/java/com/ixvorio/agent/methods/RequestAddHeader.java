package com.ixvorio.agent.methods;

import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.utils.md5.Encrypt;

import org.xutils.http.RequestParams;

import hx.com.ndktool.libhxtool;

/**
 * 每个请求都带的请求头：token、设备号、时间戳、参数摘要 parm(请求体的 MD5，无请求体时为空)
 * 和签名 sign = MD5(签名密钥 + timestamp + parm)
 */
public class RequestAddHeader {

    /**
     * @param token 登录得到的 token
     * @param body  请求体；签名之后请求体不能再改
     */
    public static void addHeader(String token, String body, RequestParams params) {
        // One timestamp feeds both its header and the sign; reading the clock twice would make
        // them disagree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Null and empty bodies both sign with an empty parm.
        String parm = body == null || body.equals("") ? "" : Encrypt.MD5(body);
        params.addHeader("token", token);
        params.addHeader("deviceid", Constant.DEVICEID);
        params.addHeader("timestamp", timestamp);
        params.addHeader("parm", parm);
        params.addHeader("sign", Encrypt.MD5(new libhxtool().getString() + timestamp + parm));
    }
}
