package com.renletro.reader;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Phone identity, the reader error texts and the auth server call.
 */
public enum DeviceUtil {
    INSTANCE;

    /** The answer of a server call; the body is "" when the call failed. */
    public static class Response {
        private final String body;

        Response(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public String getDeviceSerial(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The phone's id: the MD5 of its Android id.
     */
    public static String getDeviceId(Context context) {
        return getDeviceId(INSTANCE.getDeviceSerial(context));
    }

    /**
     * Upper-case MD5 hex of the text.
     */
    public static String getDeviceId(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getTimeTag() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static byte[] decodeToBytes(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Posts param (already URL-encoded) as the form field "data" to path on each host of
     * AuthServerClient.serverAddresses in turn (the map's value is an optional ":port") and
     * answers with the first body that comes back.
     */
    public Response request(String scheme, String path, String param) {
        for (Map.Entry<String, String> host : AuthServerClient.serverAddresses.entrySet()) {
            try {
                RequestParams params = new RequestParams(scheme + "://" + host.getKey() + host.getValue() + path);
                params.setAsJsonContent(false);
                params.setBodyContent("data=" + param);
                params.setHeader("Content-Type", "application/x-www-form-urlencoded");
                String body = x.http().requestSync(HttpMethod.POST, params, String.class);
                if (body != null) {
                    return new Response(body);
                }
            } catch (Throwable e) {
                Log2.error("DeviceUtil", "request " + host.getKey() + ": " + e);
            }
        }
        return new Response("");
    }

    /**
     * Text for each result code the readers report.
     */
    public static Map<Integer, String> getErrorMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(-4, "读卡异常");
        map.put(-5, "读卡超时");
        map.put(-7, "读卡被中断");
        map.put(-99, "读卡失败");
        map.put(-10007, "连接解码服务器失败");
        map.put(-10009, "解码服务器认证失败");
        map.put(-10010, "无可用的解码服务器");
        map.put(-10101, "连接阅读器失败");
        map.put(-10102, "阅读器未连接");
        map.put(-10104, "未找到身份证");
        map.put(-10131, "阅读器无应答");
        map.put(-10132, "阅读器应答指令错误");
        map.put(-10133, "阅读器读卡失败");
        map.put(-10134, "读取DN无应答");
        map.put(-10135, "读取DN应答指令错误");
        map.put(-10136, "读取DN失败");
        map.put(-10317, "解码服务器处理失败");
        map.put(-10331, "身份证识别失败");
        map.put(-10401, "未设置appKey或appSecret");
        return map;
    }
}
