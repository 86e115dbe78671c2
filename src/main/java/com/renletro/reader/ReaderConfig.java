package com.renletro.reader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the ID card reader service: the app's keys, what the auth server handed out
 * (token, sign key, decode servers) and what the reader reported. Values nobody sets read as "".
 */
public class ReaderConfig {

    private static final String SDK_VERSION = "3.0.0";

    private final List<DecodeServer> servers = new ArrayList<DecodeServer>();
    private final List<DecodeServer> decodeServers = new ArrayList<DecodeServer>();
    private final List<DecodeServer> authServers = new ArrayList<DecodeServer>();

    private String appId = "";
    private String appKey = "";
    private String appSecret = "";
    private String password = "";
    private String profile = "";
    private String authToken = "";
    private String key = "";
    private String uuid = "";
    private String serialNumber = "";
    private String terminalSerial = "";
    private String busiSerial = "";
    private String busiData = "";
    private String firmwareVersion = "";
    private JSONObject additionalJson;
    private boolean enabled;
    private boolean authorise;
    private boolean autoServer = true;
    private boolean encrypted;
    private int readMode;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setAuthorise(boolean authorise) { this.authorise = authorise; }
    public boolean isAuthorise() { return authorise; }
    public void setProfile(String profile) { this.profile = profile; }
    public void setPassword(String password) { this.password = password; }
    public void setReadMode(int readMode) { this.readMode = readMode; }
    public void setAutoServer(boolean autoServer) { this.autoServer = autoServer; }

    public void setAppId(String appId) { this.appId = appId; }
    public String getAppId() { return appId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getAppKey() { return appKey; }
    public void setAppSecret(String appSecret) { this.appSecret = appSecret; }
    public String getAppSecret() { return appSecret; }
    public String getAppName() { return ""; }

    public void setAuthToken(String authToken) { this.authToken = authToken; }
    public String getAuthToken() { return authToken; }

    /** The sign key the auth server hands out is the key the reader data is decrypted with. */
    public void setSignKey(String signKey) { this.key = signKey; }
    public String getKey() { return key; }

    /** Whether the reader data comes encrypted under that key. */
    public void setIsDecryptPhoto(boolean decrypt) { this.encrypted = decrypt; }
    public boolean isEncrypted() { return encrypted; }

    /** The decode id the auth server gives is the UUID of this reading session. */
    public void setDecodeId(String decodeId) { this.uuid = decodeId; }
    public String getUuid() { return uuid; }

    public void setAdditionalJson(JSONObject json) { this.additionalJson = json; }
    public String getAdditionalData() { return additionalJson == null ? "" : additionalJson.toString(); }

    /** The serial number of the current read. */
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getIdSerialNumber() { return serialNumber; }

    /** The phone's id is the terminal serial sent to the auth server. */
    public void setDeviceId(String deviceId) { this.terminalSerial = deviceId; }
    public String getTerminalSerial() { return terminalSerial; }

    public void setBusiSerial(String busiSerial) { this.busiSerial = busiSerial; }
    public String getBusiSerial() { return busiSerial; }
    public void setBusinessData(JSONObject data) { this.busiData = data == null ? "" : data.toString(); }
    public String getBusiData() { return busiData; }

    /** Set by the reader when it is opened. */
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public String getFirmwareVersion() { return firmwareVersion; }

    public String getSdkVersion() { return SDK_VERSION; }
    public String getSDKVersion() { return SDK_VERSION; }
    public String getSoftVersion() { return SDK_VERSION; }
    public String getApiVersion() { return SDK_VERSION; }

    public String getReaderSerial() { return ""; }
    public String getReaderType() { return ""; }
    public String getReaderModel() { return ""; }
    public String getReaderCode() { return ""; }
    public String getVendor() { return ""; }
    public String getAccessId() { return ""; }
    public String getAuthCode() { return ""; }
    public String getAuthType() { return ""; }
    public String getAuthUrl() { return ""; }
    public String getFactoryCode() { return ""; }
    public String getImei() { return ""; }
    public String getTerminalIp() { return ""; }
    public String getTerminalMac() { return ""; }
    public String getTerminalMeid() { return ""; }
    public boolean isTamperResistant() { return false; }

    /** Servers the app fixed (setTheServer) come first, then those the auth server handed out. */
    public List<DecodeServer> getServers() {
        List<DecodeServer> all = new ArrayList<DecodeServer>(servers);
        all.addAll(decodeServers);
        return all;
    }

    public List<DecodeServer> getAuthServers() { return authServers; }

    public void addServer(DecodeServer server) { servers.add(server); }
    public void removeServer(DecodeServer server) { servers.remove(server); }
    public void clearServers() { servers.clear(); }

    public void addDecodeServer(DecodeServer server) { decodeServers.add(server); }
    public void clearDecodeServers() { decodeServers.clear(); }

    /** The auth server's list is taken while automatic servers are on or the app fixed none. */
    public boolean needsDecodeServers() { return autoServer || servers.isEmpty(); }

    public DecodeServer findServer(String name) {
        for (DecodeServer server : getServers()) {
            if (server.getName().equals(name)) {
                return server;
            }
        }
        return null;
    }
}
