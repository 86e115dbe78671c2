/*
 * Singleton that authenticates a reader against a server in one of two ways and reports the
 * outcome as an integer code. authenticateOverChannel sends an encrypted JSON request as a command
 * over a ReaderChannel and returns the CODE field of the decrypted reply. fetchIdentity signs and
 * encrypts a JSON request and posts it over HTTPS. On success it copies the token, decode id,
 * decode servers, log flag, sign key and additional data from the decrypted reply into the
 * ReaderConfig. Both paths encrypt and decrypt with the hex form of a key read from Reader when
 * the enum constant is created.
 */
package com.renletro.reader;

import android.os.Build;

import com.renletro.apdu.ApduCommand;
import com.renletro.channel.ReaderChannel;
import com.renletro.util.HexUtil;
import com.renletro.crypto.CryptoUtil;
import com.renletro.logging.LogSwitch;
import com.renletro.nfc.Reader;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证客户端
 */
public enum AuthServerClient {
    /**
     * Single instance; its constructor runs once, during class initialization, and is the only
     * place authKeyBytes is assigned.
     */
    INSTANCE;

    /**
     * Lower-case hex digits indexed by a nibble value from 0 to 15 in toHex.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Public and mutable; the static block seeds it with a single entry whose value is empty.
     */
    public static Map<String, String> serverAddresses = new HashMap<String, String>();
    /**
     * Request path for the HTTPS call in fetchIdentity; it is public and non-final, so other code
     * can reassign it before a call.
     */
    public static String AUTH_PATH;

    private byte[] authKeyBytes;
    static {
        serverAddresses.put("api-gateway.example", "");
        AUTH_PATH = "/api/sdk/v2/auth";
    }

    AuthServerClient() {
        // Key bytes are fetched once here; getAuthKey turns them into a hex string on every call.
        authKeyBytes = new Reader().getAuthServerKey();
    }

    /**
     * 计算MD5摘要并转为小写十六进制字符串
     *
     * @param str
     * @return 十六进制字符串，出错时为null
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            md.update(str.getBytes());
            byte[] digest = md.digest();
            return String.valueOf(toHex(digest));
        } catch (Exception e) {
            // Any exception, including the NullPointerException a null str causes, yields null
            // instead of propagating.
            return null;
        }
    }

    private String buildSignature(String appKey, String appSecret, String sn, String str){
        try {
            // In fetchIdentity, sn is the device string and str is the timestamp, so the hash
            // input is appKey+appSecret+timestamp+device. A 17-character timestamp gives a
            // 49-character result: 32 hex digits followed by the timestamp in clear.
            String str1 = md5Hex(appKey + appSecret + str + sn);
            String reqData = str1 + str;
            Log2.log("AuthServerClient", "md5Str:" + reqData);
            return reqData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void applyDecodeServers(List servers, ReaderConfig cfg){
        if (servers!=null && servers.size()>0) {
            for(int i=0; i< servers.size(); i++){
                String valueServer = servers.get(i).toString();  // host:port
                // Each entry must be host:port, for example "h1:9000" gives host h1 and port 9000.
                // With no colon adds[1] throws, and a non-numeric port throws
                // NumberFormatException; neither is caught here, so fetchIdentity turns it into
                // -10007 after earlier entries were already added.
                String[] adds = valueServer.split(":");
                DecodeServer server = new DecodeServer()
                        .setHost(adds[0])
                        .setPort(Integer.valueOf(adds[1]));
                cfg.addDecodeServer(server);
            }
        }
    }
    /**
     * 将16字节摘要转换为32个十六进制字符
     *
     * @param b
     * @return
     */
    private static char[] toHex(byte[] b) {
        // Output length is fixed at 32, so b must hold at least 16 bytes and only the first 16 are
        // converted, which matches an MD5 digest exactly.
        char[] buf = new char[32];
        for (int j = 0; j < buf.length; j += 2) {
            // k is sign-extended, but both & 0x0F masks keep the indexes in 0..15; for example
            // byte 0xA7 gives 'a' then '7'.
            int k = b[j / 2];
            buf[j] = HEX_DIGITS[(k >>> 4) & 0x0F];
            buf[j + 1] = HEX_DIGITS[k & 0x0F];
        }
        return buf;
    }

    /**
     * 通过channel连接的授权
     *
     * @return 服务器返回的CODE
     * @throws JSONException
     * @throws IOException
     */
    public int authenticateOverChannel(ReaderChannel channel, ReaderConfig cfg) throws JSONException, IOException {
        // Stays null unless an access id is set, since encryption below happens only in that case.
        byte[] postData = null;

        // Second-precision local timestamp; a new formatter per call means no SimpleDateFormat
        // instance is shared between threads.
        SimpleDateFormat DateFor = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String timestamp = DateFor.format(date);
        JSONObject req = new JSONObject();
        // AUTH_TOKEN is sent only when the config holds a non-empty token.
        if (cfg.getAuthToken()!=null && !cfg.getAuthToken().equals("")) {
            req.put("AUTH_TOKEN", cfg.getAuthToken());
        }
        // These put calls sit outside the try, so a JSONException here reaches the caller instead
        // of becoming -10009.
        req.put("APP_ID", cfg.getAppId());
        req.put("READER_TYPE", cfg.getReaderType());
        req.put("READER_SERIAL", cfg.getReaderSerial());
        req.put("READER_MODEL", cfg.getReaderModel());
        req.put("READER_CODE", cfg.getReaderCode());
        req.put("TERMINAL_SERIAL", cfg.getTerminalSerial());
        req.put("TERMINAL", Build.MANUFACTURER + " " + Build.MODEL);
        req.put("TERMINAL_VERSION", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        req.put("BUSI_SERIAL", cfg.getBusiSerial());
        req.put("BUSI_DATA", cfg.getBusiData());
        req.put("SDK_VERSION", cfg.getSdkVersion());
        req.put("ACCESS_ID", cfg.getAccessId());
        req.put("AUTH_CODE", cfg.getAuthCode());
        // Same value as TERMINAL_SERIAL, sent under a second key.
        req.put("TERMINAL_SN", cfg.getTerminalSerial());
        req.put("TIMESTAMP", timestamp);
        req.put("ADDITIONAL_DATA", cfg.getAdditionalData());
        Log2.log("AuthServerClient", "req keys:" + req.names());

        try {
            // The JSON text is encrypted with the hex key from getAuthKey and sent as UTF-8 bytes.
            if (cfg.getAccessId() !=null && !cfg.getAccessId().equals(""))
                postData = CryptoUtil.encrypt(req.toString(), getAuthKey()).getBytes("UTF-8");

            ApduCommand cmd = new ApduCommand();
            // Fixed type byte for this request; the payload is the encrypted JSON.
            cmd.setType((byte) 0xC1);
            cmd.setPayload(postData);
            Log2.log("AuthServerClient", HexUtil.toHex(cmd.toBytes(), 0, 0, cmd.toBytes().length));
            Log2.info("connected s..");

            // send and then receive form one blocking round trip on the channel.
            channel.send(cmd);
            Log2.info("star auth s..");
            cmd = channel.receive();
            Log2.info("end auth s..");

            if (cmd != null) {
                Log2.log("AuthServerClient", HexUtil.toHex(cmd.toBytes(), 0, 0, cmd.toBytes().length));
                // The reply payload is turned into a string with the platform charset, decrypted
                // with the same key, and must be JSON with an integer CODE; otherwise the
                // exception ends as -10009.
                String message = CryptoUtil.decrypt(new String(cmd.getPayload()), getAuthKey());
                JSONObject json = new JSONObject(message);
                return json.getInt("CODE");
            }
            else{
                // -10009 covers both a null reply and any exception inside the try, so the code
                // alone does not tell them apart.
                return -10009;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -10009;
    }

    /**
     * 直接连接认证服务器的认证
     *
     * @return 0表示成功，否则为错误码
     */
    public int fetchIdentity(ReaderConfig cfg) {
        try {
            String appKey = cfg.getAppKey();
            // A missing app key or secret fails fast with -10401 before any request is built.
            if (StringUtils.isEmpty(appKey)) {
                Log2.error("AuthServerClient", "appKey null");
                return -10401;
            }

            String appSecret = cfg.getAppSecret();
            if (StringUtils.isEmpty(appSecret)) {
                Log2.error("AuthServerClient", "appSecret null");
                return -10401;
            }

            JSONObject req = new JSONObject();
            req.put("reader_serial", cfg.getReaderSerial());
            req.put("app_id", cfg.getAppId());
            req.put("reader_code", cfg.getReaderCode());
            req.put("reader_type", cfg.getReaderType());
            req.put("reader_model", cfg.getReaderModel());
            req.put("terminal", Build.MANUFACTURER + " " + Build.MODEL);  //手机型号
            req.put("terminal_version", Build.VERSION.RELEASE);         //手机版本号
            req.put("sdk_version", cfg.getSdkVersion());
            req.put("app_key", appKey);
            req.put("busi_serial", cfg.getBusiSerial());
            req.put("busi_data", cfg.getBusiData());
            req.put("terminal_serial", cfg.getTerminalSerial());//终端SN码
            req.put("tamper_resistant", cfg.isTamperResistant());
            req.put("factory_code", cfg.getFactoryCode());
            req.put("auth_type", cfg.getAuthType());
            // Additional data is sent only for model MPOS; a null reader model throws here and
            // ends as -10007 through the outer catch.
            if (cfg.getReaderModel().equals("MPOS")) {
                if (cfg.getAdditionalData() != null) {
                    req.put("additional_data", cfg.getAdditionalData());
                }
            }
            req.put("platform",1);
            try {
                // A comma list such as "a,b" becomes ["a","b"]; if the getter returns null the
                // split throws and the catch sends an empty array instead.
                String[] strs = cfg.getImei().split(",");
                JSONArray ary = new JSONArray();
                if (strs.length > 0) {
                    for (int i = 0; i < strs.length; i++) {
                        ary.put(i, strs[i]);
                    }
                }
                req.put("terminal_imei", ary);
            } catch (Exception e) {
                Log2.log("AuthServerClient", "终端设备信息imei err", e);
                JSONArray ary = new JSONArray();
                req.put("terminal_imei", ary);
            }
            // Each optional terminal field falls back to an empty string when its getter throws,
            // so one bad value does not abort authentication.
            try {
                req.put("terminal_ip", cfg.getTerminalIp());
            } catch (Exception e) {
                req.put("terminal_ip", "");
            }

            try {
                req.put("terminal_mac", cfg.getTerminalMac());
            } catch (Exception e) {
                req.put("terminal_mac", "");
            }
            try {
                req.put("terminal_meid", cfg.getTerminalMeid());
            } catch (Exception e) {
                req.put("terminal_meid", "");
            }
            try {
                req.put("app_name", cfg.getAppName());
            } catch (Exception e) {
                req.put("app_name", "");
            }
            Date date = new Date();
            // Millisecond timestamp of 17 digits; buildSignature appends it in clear after the
            // hash.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // 签名：md5(appKey + appSecret + 时间戳 + 设备串) + 时间戳
            String signature = buildSignature(cfg.getAppKey(),cfg.getAppSecret(), cfg.getReaderSerial()+cfg.getTerminalSerial()+cfg.getReaderType(), df.format(date));
            req.put("signature", signature);


            String reqString = req.toString();
            Log2.log("AuthServerClient", "reqString:" + reqString);

            String reqEncString = CryptoUtil.encrypt(reqString, getAuthKey());
            Log2.log("AuthServerClient", "reqEncString:" + reqEncString);

            // The encrypted text is URL-encoded as UTF-8 before it is passed as the request
            // parameter.
            String urlParam = URLEncoder.encode(reqEncString, "UTF-8");
            Log2.info("req iden s...");
            String responEncodeStr = DeviceUtil.INSTANCE.request("https", AUTH_PATH, urlParam).getBody();
            Log2.info("rsp iden r...");
            if (StringUtils.isEmpty(responEncodeStr)) {
                Log2.error("rsp iden null");
                // -10007 is shared with every exception caught below, so an empty body and a
                // decrypt or parse failure return the same code.
                return -10007;
            }
            Log2.log("AuthServerClient", "responEncodeStr:" + responEncodeStr);

            String responStr = CryptoUtil.decrypt(responEncodeStr, getAuthKey());
            Log2.log("AuthServerClient", "responStr received");

            JSONObject json = new JSONObject(responStr);

            // A missing result field throws JSONException, which the outer catch maps to -10007.
            int code = json.getInt("result");


            // A non-zero result is returned unchanged as the error code, and no config field is
            // updated.
            if(code != 0){
                try {
                    String message = json.getString("MESSAGE");
                    Log2.info("Auth", message);
                } catch (JSONException e) {
                    Log2.info("Auth", "No value for MESSAGE");
                }
                return code;
            }

            //token
            String token = "";
            try {
                token = json.getString("token");
            } catch (JSONException e) {
                Log2.info("Auth", "No value for AUTHTOKEN");
            }
            cfg.setAuthToken(token); //token

            String decodeid = "";
            try {
                decodeid = json.getString("DECODE_ID");
            } catch (JSONException e) {
                Log2.info("Auth", "No value for DECODEID");
            }
            cfg.setDecodeId(decodeid); //DECODE_ID

            // Decode servers are read only when the config asks for them.
            if (cfg.needsDecodeServers()) {
                JSONArray decodeServers = null;
                try {
                    decodeServers = json.getJSONArray("decode_servers");
                    // Existing servers are cleared only when the reply lists at least one, so a
                    // missing or empty list keeps the current servers and adds none.
                    if (decodeServers != null && decodeServers.length()>0) {
                        cfg.clearDecodeServers();//清除临时服务器
                        Log2.log("AuthServerClient", "clear servers temp");
                    }
                } catch (JSONException e) {
                    Log2.info("Auth", "No value for DECODESERVERS");
                }
                List listServer = new ArrayList();
                if (decodeServers != null) {
                    for (int i = 0; i < decodeServers.length(); i++) {
                         listServer.add(decodeServers.get(i).toString());
                    }
                }
                // Entries go through applyDecodeServers, where a malformed host:port stops the
                // remaining entries and leads to -10007.
                applyDecodeServers(listServer, cfg);
            }

            // Only READER_LOG equal to 1 turns logging on; a missing field counts as 0 and any
            // other value turns it off, so every successful call sets the switch one way or the
            // other.
            int readerlog;
            try {
                readerlog = json.getInt("READER_LOG");
            } catch (JSONException e) {
                Log2.info("Auth", "No value for READERLOG");
                readerlog = 0;
            }
            if (readerlog == 1) {
                LogSwitch.INSTANCSE.enabled = true;
                LogSwitch.INSTANCSE.enable();
            } else {
                LogSwitch.INSTANCSE.enabled = false;
                LogSwitch.INSTANCSE.disable();

            }

            String signkey = "";
            try {
                signkey = json.getString("SIGN_KEY");
            } catch (JSONException e) {
                Log2.info("Auth", "No value for SIGNKEY");
            }
            // A missing SIGN_KEY stores an empty string.
            cfg.setSignKey(((signkey == null || signkey.equals("")) ? "" : signkey));

                try {
                    // additional_data must be a string holding a JSON object; if it is missing or
                    // does not parse, setAdditionalJson is not called and the config keeps its
                    // previous value.
                    String additional_data = json.getString("additional_data");
                    JSONObject addJS = new JSONObject(additional_data);
                    cfg.setAdditionalJson(addJS);
                } catch (JSONException e) {
                    Log2.info("Auth", "No value for ADDITIONAL_DATA");
                }

            // 0 is returned only after every reply field has been applied.
            return 0;
        } catch (Exception e) {
            Log2.log("AuthServerClient", "getIdentityFromServerV2 err", e);
        }

        return -10007;
    }

    /**
     * Recomputed from authKeyBytes on every call; the same string encrypts requests and decrypts
     * replies in both methods.
     */
    public String getAuthKey() {
        return HexUtil.toHex(authKeyBytes, 0, 0, authKeyBytes.length);
    }
}
