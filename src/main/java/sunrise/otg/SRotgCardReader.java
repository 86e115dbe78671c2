/*
 * Wraps an identity-card and SIM-card reader on Android. At construction it picks a serial-port
 * driver on two specific device models and a USB OTG reader everywhere else, and the isPad flag
 * then sends nearly every call to one of the two. Identity reads either run through the chosen
 * reader, which reports back through the idInfo, idImage, idInfoText and stateChanged callbacks,
 * or, when the OTG firmware passes isIntegrated, through direct APDU exchanges in
 * readIDByIntegrated. Results reach the caller as Handler messages, with what 0 for a card and the
 * error code otherwise, and the sync variants also return the shared info field. SIM operations
 * need registerOTGCard to have set mIsReaderConnected; they then power the card on and hand off to
 * a helper that sends APDUs back through transmitCard, and many of them close the reader
 * afterwards.
 */
package sunrise.otg;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.renletro.text.TextDecoder;
import com.renletro.card.CardDataFormatter;
import com.renletro.card.CardTransceiver;
import com.renletro.card.MobileCardHelper;
import com.renletro.apdu.ApduCommand;
import com.renletro.util.HexUtil;
import com.renletro.util.IdCardParser;
import com.renletro.icardreader.model.ICCardInfo;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.CardReaderListener;
import com.renletro.reader.CardReadDriver;
import com.renletro.reader.IDecodeIDServerListener;
import com.renletro.reader.OtgReader;
import com.renletro.reader.ReaderConfig;
import com.renletro.reader.ReaderManager;
import com.renletro.reader.ReaderStateListener;
import com.renletro.reader.RetryCallback;
import com.renletro.reader.ServerConnector;
import com.renletro.reader.DecodeServer;
import com.renletro.reader.DeviceUtil;
import com.renletro.reader.Log2;
import com.renletro.reader.StringUtils;
import com.renletro.reader.serialport.SerialPortReader;
import com.zkteco.android.IDReader.WLTService;

import sunrise.DeviceInfo;
import sunrise.api.CommonUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SRotgCardReader implements CardTransceiver, CardReaderListener, ReaderStateListener, RetryCallback, ISRotgCardReader {
    private static final String TAG = "SRotgCardReader";
    /**
     * Result of the current or most recent identity read. It is replaced at the start of each read
     * and filled by the callbacks, so idImage and idInfoText assume a read has already created it.
     */
    private IdentityCardZ info;
    private String server_ip;
    private int server_port;
    /**
     * Maps error codes to text. It is filled by initErrorMap during construction and used for
     * Handler message payloads and JSON error messages.
     */
    private Map<Integer, String> errorMap = null;

    /**
     * Holds the reader serial bytes after getDeviceInfo; it starts as a 16-byte array and keeps
     * its last value when reading the serial fails.
     */
    private byte[] readerId = new byte[16];
    private String hardwareVersion = "";

    /**
     * Last code passed to handlerError. Nothing here clears it between reads, and readCardSync and
     * readIDCardByJsonSync fall back to it when a read fails.
     */
    private int mErrorCode;
    private Context mContext;
    /**
     * Set by registerOTGCard and cleared by closedReader; SIM operations check it before powering
     * the card.
     */
    private boolean mIsReaderConnected;
    /**
     * Default read timeout in milliseconds (30 s), used by the no-argument readCard.
     */
    private long mTimeOut = 30000;

    /**
     * Created only when isPad is true; otgReader is created only otherwise, so each of the two
     * stays null on the other path.
     */
    private CardReadDriver readerDriver;

    private String idCode = "";
    private String idName = "";

    private Handler mHandler;
    private OtgReader otgReader;
    /**
     * Reader configuration handed to whichever reader is built; it carries the app id, device id,
     * decode servers, firmware version and serial number.
     */
    private ReaderConfig mManagerInfo;
    private boolean isPad = false;

    public SRotgCardReader(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
        // A missing manager config falls back to a fresh one. mContext must be set before
        // getAppId, and the config must be ready before initReader, because both readers take it.
        mManagerInfo = ReaderManager.getInstance().getServerConfig();

        if (mManagerInfo == null) {
            mManagerInfo = new ReaderConfig();
        }
        mManagerInfo.setAppId(this.getAppId());
        mManagerInfo.setDeviceId(DeviceUtil.INSTANCE.getDeviceSerial(context));
        initReader();
        ReaderManager.getInstance(context);
    }

    /**
     * Records the code in mErrorCode and posts it to the Handler as what, arg1 and arg2, with the
     * mapped text as obj; a code with no map entry posts null text. The log line in finally is
     * written even when posting throws.
     */
    private void handlerError(int errorCode) {
        try {
            mErrorCode = errorCode;
            String errorInfo = errorMap.get(errorCode);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(errorCode, errorCode, errorCode, errorInfo);
                msg.sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log2.w("\u8bfb\u8eab\u4efd\u8bc1\u5931\u8d25: " + errorCode);
        }
    }


    /**
     * Posts an event with the code in what, arg1 and arg2 and the object as obj; nothing is sent
     * when no Handler was given.
     */
    private void handlerMessage(int eventCode, Object obj) {
        if (mHandler != null) {
            Message msg = this.mHandler.obtainMessage(eventCode, eventCode, eventCode, obj);
            msg.sendToTarget();
        }
    }

    private void initErrorMap() {
        errorMap = DeviceUtil.getErrorMap();
    }

    /**
     * Chooses the back end from the upper-cased device model. The two listed models get the
     * serial-port driver with this object as every listener, and any other model gets the OTG
     * reader with the same listeners and config.
     */
    private void initReader() {

        if (Build.MODEL.toUpperCase().equals("TPS580M") || Build.MODEL.toUpperCase().equals("HDX056")) {
            isPad = true;
            readerDriver = new CardReadDriver(this, this, this, mManagerInfo, new SerialPortReader());
        } else {
            otgReader = new OtgReader(mContext, this, this, this, mManagerInfo);
        }

        initErrorMap();
    }

    /**
     * Decides whether the OTG firmware reads identity cards by itself. Characters 3 to 6 of the
     * firmware version must parse as a year of at least 2019, and the digit five places from the
     * end must be at least 5. For example, "ABC2021V5.0.0" has year 2021 and '5' at index 8 (13 −
     * 5), so it returns true. An empty version gives false, and any exception while parsing is
     * logged and also gives false.
     */
    private boolean isIntegrated() {

        boolean isIntegrated = false;
        try {
            String version = mManagerInfo.getFirmwareVersion();
            if (!StringUtils.isEmpty(version)) {
                if (version.length() < 5) {
                    return isIntegrated;
                }

                Log2.i(version);
                String year = version.substring(3, 7);
                if (StringUtils.isEmpty(year)) {
                    return isIntegrated;
                }
                if (Integer.valueOf(year) < 2019) {
                    return isIntegrated;
                }

                char[] subVersion = version.toCharArray();
                if (Integer.valueOf(String.valueOf(subVersion[version.length() - 5])) < 5) {
                    return isIntegrated;
                }

                isIntegrated = true;
            }


            return isIntegrated;
        } catch (Exception e) {
            Log2.e(TAG, "isIntegrated err", e);
        }
        return isIntegrated;
    }

    /**
     * Runs one identity read on the chosen path, with the timeout in milliseconds. On the driver
     * paths the card arrives through idInfo and the other callbacks, while a nonzero return code
     * here is posted as an error and stored in info.resCode. Any exception is reported as -4.
     */
    private void readCard(long mTimeOut) {
        CommonUtil.getInstance().setFileLog(false);
        int result = 0;

        Log2.i("readCard:" + mTimeOut);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        simpleDateFormat.format(new Date());
        // A fresh result object for each read keeps this read's callbacks from mixing with the
        // previous card's fields.
        info = new IdentityCardZ();
        try {
            mManagerInfo.setReadMode(2);
            // Resetting progress makes connectStatus reflect only the states that stateChanged
            // reports during this read.
            nowState = 0;
            if (isPad) {
                result = readerDriver.readCard(mTimeOut);
            } else {
                // On the firmware-integrated path, readIDByIntegrated publishes the result itself
                // and leaves its code in info.resCode.
                if (isIntegrated()) {
                    readIDByIntegrated();
                    result = info.resCode;
                } else {
                    result = otgReader.readCard(mTimeOut);
                }
            }

            if (result != 0) {
                handlerError(result);
                info.resCode = result;
            }
        } catch (Exception e) {

            e.printStackTrace();
            handlerError(-4);
            info.resCode = -4;
        }
    }


    /**
     * Reads an identity card through two APDU exchanges on the OTG reader: INS 0x93 returns text
     * and photo, and INS 0x95 returns the DN. In the first reply, 256 text bytes start at offset
     * 14 and the 1024-byte photo starts at 270 (14 + 256), right after the text. Failures set
     * codes -10131 to -10136 depending on the step, or -99 on an exception. The finally block then
     * stores either the formatted card or a {"result":code} JSON and passes info to idInfo.
     */
    private IdentityCardZ readIDByIntegrated() {
        CommonUtil.getInstance().setFileLog(false);
        ApduCommand apduCommand = new ApduCommand().setIns((byte) 0x93).setP1((byte) 0x00);
        // The reply object replaces the request; a null reply or one with no data gives -10131.
        apduCommand = otgReader.sendApdu(apduCommand);
        info = new IdentityCardZ();
        try {
            if (apduCommand != null && apduCommand.getData() != null) {
                // A nonzero status gives -10133, and a reply for a different instruction gives
                // -10132.
                if (apduCommand.getStatus() != 0) {
                    info.resCode = -10133;
                } else if (apduCommand.getIns() != (byte) 0x93) {
                    info.resCode = -10132;
                } else {
                    byte[] rawData = apduCommand.getData();
                    byte[] idinfoData = new byte[256];
                    System.arraycopy(rawData, 14, idinfoData, 0, idinfoData.length);
                    // The value extracted at offset 248 with length 2 selects the parser: "I" and
                    // "J" have their own field sets, and anything else uses the default parser.
                    String idinfoType = IdentityCardZ.extract(idinfoData, 248, 2);
                    try {
                        // A failure to decode the raw text is only logged, so the read can
                        // continue.
                        info.originalString = TextDecoder.decode(rawData);
                    } catch (Exception e) {
                        Log2.e("originalString e", e);
                    }
                    if (idinfoType != null && idinfoType.equals("I")) {

                        Map<String, String> idinfo = IdentityCardZ.extractFPRIDInfo(idinfoData, null);
                        info.originalBytes = idinfoData;
                        info.idType = "I";
                        info.chineseName = idinfo.get("ID_CHINESE_NAME");
                        info.englishName = idinfo.get("ID_NAME");
                        info.authorityCode = idinfo.get("ID_ASSIGN_ORG");
                        info.birth = idinfo.get("ID_BIRTHDAY");
                        info.birthPrim = info.formatBirth(idinfo.get("ID_BIRTHDAY"));
                        info.cardNo = idinfo.get("ID_NUMBER");
                        info.nationality = idinfo.get("ID_NATION_NAME");
                        info.gender = idinfo.get("ID_GENDER_NAME");
                        info.issuanceDate = idinfo.get("ID_VALID_FROM");
                        info.expiryDate = idinfo.get("ID_VALID_TO");
                    } else if (idinfoType != null && idinfoType.equals("J")) {
                        Map<String, String> idinfo = IdentityCardZ.extractGATIDInfo(idinfoData, null);
                        // This branch overwrites the originalString set above with the formatted
                        // raw data.
                        info.originalString = CardDataFormatter.format(rawData);
                        info.originalBytes = idinfoData;
                        info.idType = "J";
                        info.CertType = "J";
                        info.name = (String) idinfo.get("ID_NAME");
                        info.address = (String) idinfo.get("ID_ADDRESS");
                        info.authority = (String) idinfo.get("ID_ASSIGN_ORG");
                        info.birth = (String) idinfo.get("ID_BIRTHDAY");
                        info.birthPrim = info.formatBirth(idinfo.get("ID_BIRTHDAY"));
                        info.cardNo = (String) idinfo.get("ID_NUMBER");
                        info.PassCardNo = (String) idinfo.get("ID_ACESSNUM");
                        info.PassNu = (String) idinfo.get("ID_SIGNNUM");
                        info.period = (String) idinfo.get("ID_VALID_FROM") + "-" + idinfo.get("ID_VALID_TO");
                        info.periodPrim = info.formatPeriod(idinfo.get("ID_VALID_FROM"), idinfo.get("ID_VALID_TO"));
                        info.gender = (String) idinfo.get("ID_GENDER_NAME");
                        info.periodStart = (String) idinfo.get("ID_VALID_FROM");
                        info.periodEnd = (String) idinfo.get("ID_VALID_TO");
                    } else {
                        Map<String, String> idinfo = IdCardParser.parse(idinfoData, null);
                        info.originalBytes = idinfoData;
                        info.name = idinfo.get("ID_NAME");
                        info.address = idinfo.get("ID_ADDRESS");
                        info.authority = idinfo.get("ID_ASSIGN_ORG");
                        info.birth = idinfo.get("ID_BIRTHDAY");
                        info.birthPrim = info.formatBirth(idinfo.get("ID_BIRTHDAY"));
                        info.cardNo = idinfo.get("ID_NUMBER");
                        info.ethnicity = idinfo.get("ID_NATION_NAME");
                        info.period = idinfo.get("ID_VALID_FROM") + "-" + idinfo.get("ID_VALID_TO");
                        info.periodPrim = info.formatPeriod(idinfo.get("ID_VALID_FROM"), idinfo.get("ID_VALID_TO"));
                        info.gender = idinfo.get("ID_GENDER_NAME");
                        info.periodStart = idinfo.get("ID_VALID_FROM");
                        info.periodEnd = idinfo.get("ID_VALID_TO");
                    }
                    // rawData must hold at least 1294 bytes (270 + 1024); a shorter reply throws
                    // here and the read ends as -99.
                    byte[] image = new byte[1024];
                    System.arraycopy(rawData, 270, image, 0, image.length);
                    byte[] bmp = new byte[38556];
                    // Converts the encoded photo into the bitmap buffer that becomes the avatar.
                    WLTService.wlt2Bmp(image, bmp);
                    info.avatar = bmp;

                    // Second exchange, for the DN. resCode becomes 0 only if this succeeds, so a
                    // card whose text was read still fails without it.
                    apduCommand = otgReader.sendApdu(new ApduCommand().setIns((byte) 0x95).setP1((byte) 0x00));


                    // No answer gives -10134, a nonzero status gives -10136, and a reply to
                    // another instruction gives -10135.
                    if (apduCommand == null || apduCommand.getData() == null) {
                        info.resCode = -10134;
                    } else {
                        if (apduCommand.getStatus() != 0) {
                            info.resCode = -10136;
                        } else if (apduCommand.getIns() != (byte) 0x95) {
                            info.resCode = -10135;
                        } else {
                            info.resCode = 0;
                            String msg = HexUtil.toHex(apduCommand.getData(), 0, 0, apduCommand.getData().length);
                            if (!StringUtils.isEmpty(msg)) {
                                // Drops the last four hex characters, which are the final two
                                // bytes of the data; for 10 data bytes, the 20-character hex
                                // string keeps 16 characters.
                                msg = msg.substring(0, msg.length() - 4);
                                info.dn = msg;
                            }
                        }
                    }
                }
            } else {
                info.resCode = -10131;
            }
        } catch (Exception e) {
            Log2.e(TAG, "readIDByIntegrated e", e);
            info.resCode = -99;
        } finally {
            // The result is published twice: to the OTG reader's message store, which getMsgIDInfo
            // reads back, and through idInfo to the Handler.
            if (info.resCode == 0) {
                setMsgIDInfo(CardDataFormatter.format(info));
                idInfo(info);

            } else {
                try {
                    String jsonstr = new JSONObject().put("result", info.resCode).toString();
                    setMsgIDInfo(jsonstr);
                } catch (JSONException e) {
                }
                idInfo(info);
            }
        }
        return info;
    }

    /**
     * Stores the text in the OTG reader so that getMsgIDInfo returns it on the non-pad path; this
     * needs otgReader, which exists only when isPad is false.
     */
    private void setMsgIDInfo(String data) {
        otgReader.writeMsgInfo(data);
    }

    /**
     * 1\写卡成功，其他为失败
     */
    private int writeIMSItoUnicom(String imsi) {
        // Returns -4 when the reader is not registered, 2 when the card does not power on, and
        // otherwise the helper's result; an exception leaves 0. The reader stays open afterwards,
        // and writeSimCard relies on that.
        int result = 0;
        try {
            if (!mIsReaderConnected) {
                result = -4;
            } else if (!this.cardPowerOn()) {
                result = 2;
            } else {
                MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                result = mobileCardHelper.writeImsi(imsi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Registers the reader itself, powers the card on and returns its ATR as hex, then resets or
     * powers off the card; the reader stays registered. A failed registration returns the
     * no-device code, and an IOException returns "-2".
     */
    public String GetSIMATR() {


        if (!this.registerOTGCard()) {
            return ICCardInfo.RES_CARD_NO_DERVICE;
        } else {
            try {
                String IMEI_ATR = "";
                if (isPad) {
                    byte[] IMEI_ATRbuffer = readerDriver.powerOnSim();

                    IMEI_ATR = HexUtil.toHex(IMEI_ATRbuffer, 0, 0, IMEI_ATRbuffer.length);
                    readerDriver.resetCard();
                } else {
                    byte[] IMEI_ATRbuffer = otgReader.powerOn();
                    IMEI_ATR = HexUtil.toHex(IMEI_ATRbuffer, 0, 0, IMEI_ATRbuffer.length);
                    otgReader.powerOff();
                }
                return IMEI_ATR;
            } catch (IOException e) {
                e.printStackTrace();
                return "-2";
            }
        }
    }


    /**
     * On the serial path the card is powered off by resetting it; IOExceptions are dropped.
     */
    @Override
    public void cardPowerOff() {
        try {
            if (isPad) {
                readerDriver.resetCard();
            } else {
                otgReader.powerOff();
            }
        } catch (IOException e) {
        }
    }


    /**
     * Success means a non-null ATR came back; an IOException counts as failure.
     */
    @Override
    public boolean cardPowerOn() {
        try {

            if (isPad) {
                byte[] IMEI_ATRbuffer = readerDriver.powerOnSim();
                return IMEI_ATRbuffer != null;
            } else {
                byte[] IMEI_ATRbuffer = otgReader.powerOn();
                return IMEI_ATRbuffer != null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Closes the active back end and marks the reader disconnected even if closing threw, so later
     * SIM operations need registerOTGCard again.
     */
    public void closedReader() {
        try {
            if (isPad) {
                readerDriver.cancel();
            } else {
                otgReader.closeReader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIsReaderConnected = false;
    }

    /**
     * Highest reader state reported since the last readCard began; stateChanged is the only method
     * that raises it.
     */
    private int nowState;

    /**
     * True only when the reader is registered and a nonzero state has been reported since the last
     * read began; a registered reader that has not reported progress yet gives false.
     */
    public boolean connectStatus() {
        boolean status;
        if (mIsReaderConnected) {

            status = nowState != 0;
        } else {
            status = mIsReaderConnected;
        }
        return status;
    }

    /**
     * Passing false sets the shared server connector's host and port to null and 0; passing true
     * points it at a fixed host on port 6100.
     */
    public void enableAutoServer(boolean isAuto) {

        if (!isAuto) {
            ServerConnector.getInstance().setServer(null, 0);
        } else {
            ServerConnector.getInstance().setServer("decode-server.example", 6100);
        }
    }

    public String getAPIVersion() {
        return mManagerInfo.getApiVersion();
    }

    /**
     * Looks up the application info for this package and returns its package name, or null when
     * the lookup throws NameNotFoundException.
     */
    public String getAppId() {
        String appID = null;
        PackageManager packageManager = mContext.getPackageManager();
        String packageName = mContext.getPackageName();

        try {
            appID = packageManager.getApplicationInfo(packageName, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return appID;
    }


    public String getDeviceId() {
        return DeviceUtil.getDeviceId(mContext);
    }

    /**
     * Fills the device info with the reader serial bytes from the active back end; after an
     * IOException, the previously stored readerId is used.
     */
    public DeviceInfo getDeviceInfo() {
        Log2.i("getDeviceInfo");
        DeviceInfo info = new DeviceInfo();

        try {
            readerId = isPad ? readerDriver.readSerialNumber().getBytes() : otgReader.getSN().getBytes();
        } catch (IOException e) {
            e.printStackTrace();
        }

        info.id = readerId;
        info.type = 3;
        return info;
    }

    public String getIDSerialNumber() {
        return mManagerInfo.getIdSerialNumber();
    }

    /**
     * Returns the decoded text kept by the active back end; on the OTG path, this is what
     * setMsgIDInfo last wrote.
     */
    public String getMsgIDInfo() {

        if (isPad) {
            return readerDriver.getDecodedInfo();
        } else {
            return otgReader.getMsgInfo();
        }

    }

    /**
     * Queries only the OTG reader, so this needs the non-pad path; an IOException gives -1.
     */
    public double getPowerValue() {
        try {
            return otgReader.getPowerValue();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null when reading the serial throws an IOException.
     */
    public String getSN() {
        try {
            return isPad ? readerDriver.readSerialNumber() : otgReader.getSN();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the software version of the reader manager
     */
    public String getSoftVersion() {
        return mManagerInfo.getSoftVersion();
    }

    /**
     * Reader callback that sets the photo on the info created by readCard.
     */
    @Override
    public void idImage(byte[] image) {
        info.avatar = image;
    }

    /**
     * Callback delivering the result of a card read.
     */
    @Override
    public void idInfo(IdentityCardZ aInfo) {
        // On success, stores the card number and name and posts what 0 with either the decoded
        // JSON text or the info object, depending on the shared return-JSON flag. A failure goes
        // to handlerError with the card's resCode.
        info = aInfo;
        if (info.resCode == 0) {
            idCode = info.cardNo;
            idName = info.name;
            if (mHandler != null) {
                if (CommonUtil.getInstance().isReturnJSON()) {
                    Message msg = mHandler.obtainMessage(0, 0, 0, getMsgIDInfo());
                    msg.sendToTarget();
                } else {
                    Message msg = mHandler.obtainMessage(0, 0, 0, info);
                    msg.sendToTarget();
                }

            }
        } else {
            handlerError(info.resCode);
        }
    }


    /**
     * Keeps the raw text bytes and their formatted form on the current info.
     */
    @Override
    public void idInfoText(byte[] textInfo) {
        info.originalBytes = textInfo;
        info.originalString = CardDataFormatter.format(textInfo);
    }

    public void isAutoDServer(boolean enabled) {
        mManagerInfo.setAutoServer(false);
    }

    public void onNetDelayChange(long delay) {
    }

    /**
     * Sends INS 0x90 on the OTG reader; a reply under 7 bytes or any status other than 0 returns
     * false. With status 0, the same command object is reused to send INS 0x91, whose reply is not
     * checked, and true is returned.
     */
    public boolean openID() {

        ApduCommand helper = new ApduCommand().setIns((byte) 0x90).setP1((byte) 0x00);
        try {
            helper = otgReader.sendApdu(helper);
        } catch (Exception e) {
            Log2.e(TAG, "openid exc", e);
        }
        try {
            if (helper == null) {
                Log2.w(TAG, "openid null");
                return false;
            }


            if (helper.getResponse().length < 7) {
                Log2.w(TAG, "openid error length : " + HexUtil.toHex(helper.getResponse(), 0, 0, helper.getResponse().length));
                return false;
            }


            if (helper.getStatus() == 0) {
                helper.setIns((byte) 0x91).setP1((byte) 0x00);
                otgReader.sendApdu(helper);
                return true;
            } else if (helper.getStatus() == 1) {
                return false;
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("openid status error: ").append(HexUtil.toHex(helper.getResponse(), 0, 0, helper.getResponse().length));
                Log2.w(TAG, stringBuilder.toString());
                return false;
            }
        } catch (Exception e) {
            Log2.w(TAG, "openid Exception: " + e.getMessage());
            return false;
        }

    }

    /**
     * Returns the helper's IMSI. It gives the no-device code when the reader is unregistered or
     * the card does not power on, and "-1" on an exception; the reader is closed in every case.
     */
    public String queryImsi() {
        String imsi = "-1";
        try {
            if (!mIsReaderConnected) {
                imsi = ICCardInfo.RES_CARD_NO_DERVICE;
            } else {
                if (!this.cardPowerOn()) {
                    imsi = ICCardInfo.RES_CARD_NO_DERVICE;
                } else {
                    MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                    imsi = mobileCardHelper.queryImsi();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imsi = "-1";
        } finally {
            closedReader();
        }

        return imsi;
    }

    /**
     * Same checks, codes and closing as queryImsi, returning the phone number from the helper.
     */
    public String queryPhoneNumber() {
        String phoneNum = "-1";
        try {
            if (!mIsReaderConnected) {
                phoneNum = ICCardInfo.RES_CARD_NO_DERVICE;
            } else {
                if (!cardPowerOn()) {
                    phoneNum = ICCardInfo.RES_CARD_NO_DERVICE;
                } else {
                    MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                    phoneNum = mobileCardHelper.queryPhoneNumber();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            phoneNum = "-1";
        } finally {
            closedReader();
        }

        return phoneNum;
    }

    /**
     * Same checks, codes and closing as queryImsi, returning the ICCID from the helper.
     */
    public String queryUsimNo() {
        String iccid = "-1";
        try {
            if (!mIsReaderConnected) {
                iccid = ICCardInfo.RES_CARD_NO_DERVICE;
            } else {
                if (!cardPowerOn()) {

                    iccid = ICCardInfo.RES_CARD_NO_DERVICE;
                } else {
                    MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                    iccid = mobileCardHelper.queryUsimNo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            iccid = "-1";
        } finally {
            closedReader();
        }


        return iccid;
    }

    /**
     * Reads with the default 30 s timeout.
     */
    @Override
    public void readCard() {
        readCard(mTimeOut);
    }

    /**
     * Takes seconds and converts them to milliseconds; 5 becomes 5000.
     */
    public void readCard(int timeOut) {
        readCard((long) (1000 * timeOut));
    }


    /**
     * Reads the IMSI and ICCID from the powered card. A "-1" IMSI marks CARDTYPE "1" and any other
     * IMSI marks "0"; a "-1" ICCID is a failure with an empty ICCID. The reader is closed
     * afterwards, so callers must register again before the next SIM call.
     */
    public ICCardInfo readCardInfo() {
        ICCardInfo cardInfo = new ICCardInfo();
        try {
            if (!mIsReaderConnected) {
                cardInfo.retCode = ICCardInfo.RES_CARD_NO_DERVICE;
            } else {
                if (!cardPowerOn()) {
                    cardInfo.retCode = ICCardInfo.RES_CARD_FAILED;
                } else {

                    MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                    String imsi = mobileCardHelper.queryImsi();
                    String iccid = mobileCardHelper.queryUsimNo();
                    cardInfo.CARDTYPE = ("-1".equalsIgnoreCase(imsi) ? "1" : "0");
                    if ("-1".equalsIgnoreCase(iccid)) {
                        cardInfo.retCode = ICCardInfo.RES_CARD_FAILED;
                        iccid = "";
                    } else {
                        cardInfo.retCode = ICCardInfo.RES_CARD_SUCCESS;
                    }

                    cardInfo.ICCID = iccid;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cardInfo.retCode = ICCardInfo.RES_CARD_FAILED;
        } finally {

            this.closedReader();
        }
        return cardInfo;
    }

    /**
     * Integrated firmware returns its result directly. Otherwise a read counts as successful only
     * with resCode 0 and a photo; in any other case resCode is replaced by the last code recorded
     * by handlerError, or by -99 if none was ever recorded.
     */
    @Override
    public IdentityCardZ readCardSync() {
        if (!isPad && isIntegrated()) {
            return readIDByIntegrated();
        }
        readCard();
        if (info.resCode == 0 && info.avatar != null)
            return info;

        if (mErrorCode == 0) {
            mErrorCode = -99;
        }
        info.resCode = mErrorCode;
        return info;
    }

    /**
     * Sets the shared return-JSON flag, which stays set for later reads too, so idInfo posts JSON
     * text instead of the info object.
     */
    public void readIDCardByJson() {
        CommonUtil.getInstance().setReturnJSON(true);
        if (!isPad && isIntegrated()) {
            readIDByIntegrated();
        } else {
            readCard();
        }

    }

    /**
     * Returns the formatted card on success. Otherwise it returns JSON with "result" and "message"
     * built from the code and its mapped text; code -99, for example, gives result -99 and a
     * message of "-99 " followed by the mapped text, or by null when the code is unmapped.
     */
    public String readIDCardByJsonSync() {
        String response = "";
        if (!isPad && isIntegrated()) {
            readIDByIntegrated();
        } else
            readCard();
        if (info.resCode == 0 && info.avatar != null) {
            response = CardDataFormatter.format(info);
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -99;
            }
            info.resCode = mErrorCode;
            JSONObject json = new JSONObject();
            try {
                json.put("result", info.resCode);
                String errorInfo = errorMap.get(info.resCode);
                json.put("message", info.resCode + " " + errorInfo);
                response = json.toString();
            } catch (JSONException e) {
            }
        }
        return response;
    }


    /**
     * Sends INS 0x95 on the OTG reader and returns the DN as hex without its last four characters.
     * A reply under 7 bytes, a nonzero status or an exception gives an empty string.
     */
    public String readIDCardDN() {
        String result = "";
        try {
            ApduCommand apduCommand = new ApduCommand().setIns((byte) 0x95).setP1((byte) 0x00);

            apduCommand = otgReader.sendApdu(apduCommand);
            byte[] data = apduCommand.getResponse();

            if (apduCommand == null || apduCommand.getResponse() == null) {
                Log2.w(TAG, "readIDCardDN null");
                return result;
            }


            if (data.length < 7) {
                Log2.w(TAG, "readIDCardDN error length : " + HexUtil.toHex(data, 0, 0, data.length));

            } else {

                if (apduCommand.getStatus() == 0) {
                    String msg = HexUtil.toHex(apduCommand.getData(), 0, 0, apduCommand.getData().length);

                    if (!StringUtils.isEmpty(msg)) {
                        msg = msg.substring(0, msg.length() - 4);
                    }
                    result = msg;
                } else {
                    Log2.w(TAG, "readIDCardDN status error: " + HexUtil.toHex(data, 0, 0, data.length));
                }
            }
        } catch (Exception e) {
            Log2.w(TAG, "readIDCardDN Exception: " + e.getMessage());
        }

        return result;
    }

    /**
     * Tries three helper reads in turn and moves to the next only when the previous one returned
     * "-1". The card is powered off afterwards, but the reader stays registered. Returns the
     * no-device code when unregistered and "-2" when power-on fails.
     */
    public String readMobileCardAllInfo() {
        String retStr = ICCardInfo.RES_CARD_NO_DERVICE;
        if (!mIsReaderConnected) {
            return retStr;
        } else {
            retStr = "-2";
            if (!this.cardPowerOn()) {
                return retStr;
            } else {
                MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                retStr = mobileCardHelper.readCardInfoImsi();
                if (retStr.equals("-1")) {
                    retStr = mobileCardHelper.readCardInfoAlt();
                    if (retStr.equals("-1")) {
                        retStr = mobileCardHelper.readCardInfoFallback();
                    }
                }
                this.cardPowerOff();
                return retStr;
            }
        }
    }

    /**
     * Same checks and return codes as readMobileCardAllInfo, with a single helper read, and the
     * reader likewise stays registered.
     */
    public String readMobileCardInfo() {
        String retStr = ICCardInfo.RES_CARD_NO_DERVICE;
        if (!mIsReaderConnected) {
            return retStr;
        } else {
            retStr = "-2";
            if (!this.cardPowerOn()) {
                return retStr;
            } else {
                MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                retStr = mobileCardHelper.readMobileCardInfo();
                this.cardPowerOff();
                return retStr;
            }
        }
    }

    /**
     * Read the IC card SN of the mobile phone
     */
    public String readMobileICCardSN() {

        // Uses the same no-device and "-2" codes as the other mobile reads and returns the
        // helper's ICCID; it powers the card off but leaves the reader registered.
        String sn = ICCardInfo.RES_CARD_NO_DERVICE;
        if (!this.mIsReaderConnected) {
            return sn;
        } else {
            sn = "-2";
            if (!this.cardPowerOn()) {
                return sn;
            } else {

                MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                sn = mobileCardHelper.queryUsimNo();
                this.cardPowerOff();
            }
        }
        return sn;
    }

    /**
     * Returns 1 for a SIM card, 0 for a USIM card, -1 on failure.
     */
    @Override
    public int readSimICCID(byte[] iccid) {
        // The caller's buffer receives the ICCID bytes and must be at least that long; a shorter
        // buffer throws inside and gives -1. Only a retCode of "0" counts, and readCardInfo closes
        // the reader, so register again before the next call.
        int retValue = -1;
        int cardType = -1;
        try {
            ICCardInfo info = this.readCardInfo();
            if (info.retCode.equals("0")) {
                if (info.CARDTYPE.equals("1"))// sim
                {

                    byte[] temp = info.ICCID.getBytes();
                    System.arraycopy(temp, 0, iccid, 0, temp.length);
                    cardType = 1;
                    return cardType;

                } else if (info.CARDTYPE.equals("0"))// usim
                {
                    byte[] temp = info.ICCID.getBytes();
                    System.arraycopy(temp, 0, iccid, 0, temp.length);
                    cardType = 0;
                    return cardType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    @Override
    public boolean registerOTGCard() {
        // Opens or restarts the active back end, and a zero return means connected. On the OTG
        // path, the reader serial is also copied into the config; a failure there is only logged
        // and does not undo the connection.
        if (isPad) {
            mIsReaderConnected = readerDriver.restartReader() == 0;
        } else {
            mIsReaderConnected = otgReader.openReader() == 0;
            if (mIsReaderConnected) {
                try {
                    String sn = otgReader.getSerialNumber();
                    mManagerInfo.setSerialNumber(sn);
                } catch (Exception e) {
                    Log2.w(TAG, "get reader sn err");
                }
            }
        }


        Log2.i("OTG\u6ce8\u518c\u7ed3\u679c:" + mIsReaderConnected);
        return mIsReaderConnected;
    }

    public void setAppSecretKey(String secretKey) {
        // Replaces the app key with the DeviceUtil.getDeviceId result over the concatenation of
        // the current key, the app secret and the given key, so each call builds on the previous
        // result.
        mManagerInfo.setAppKey(DeviceUtil.getDeviceId(mManagerInfo.getAppKey() + mManagerInfo.getAppSecret() + secretKey));
    }

    public void setDecodeServerListener(IDecodeIDServerListener listener) {
        // Needs the OTG path; otgReader exists only when isPad is false.
        otgReader.setDecodeServerListener(listener);
    }

    public void setMaxTryCount(int count) {
        // The count goes to the serial driver's failure threshold or to the OTG reader's retry
        // limit.
        if (isPad) {
            readerDriver.failureThreshold = count;
        } else
            otgReader.retryLimit = count;
    }

    public void setTheServer(String ip, int port) {
        // Clearing first means only this server remains configured.
        mManagerInfo.clearServers();
        mManagerInfo.addServer(new DecodeServer().setHost(ip).setPort(port));
    }


    @Override
    public void setTheServer(String ip, int port, String backupIP, int backupPort) {

        // Replaces any earlier servers, adding the primary first and the backup second.
        mManagerInfo.clearServers();
        mManagerInfo.addServer(new DecodeServer().setHost(ip).setPort(port));
        mManagerInfo.addServer(new DecodeServer().setHost(backupIP).setPort(backupPort));
    }

    @Override
    public void stateChanged(int state) {

        // Keeps the highest state seen, so a later, lower state does not lower the progress that
        // connectStatus reads.
        if (state > nowState) {
            nowState = state;
        }
    }

    @Override
    public byte[] transmitCard(byte[] commandBuffer) {
        // Sends one raw APDU over the active back end, for the card helper; an IOException returns
        // null.
        try {
            byte[] responseBuffer = isPad ? readerDriver.transmitCard(commandBuffer) : otgReader.transmitCard(commandBuffer);
            return responseBuffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean tryAgain(int count) {
        // Counts 0 to 4 allow another try, and 5 or more stop.
        return count <= 4;
    }

    public int writeIMSI(String imsi) {
        // Returns -4 when unregistered, 2 when power-on fails, otherwise the helper's result, and
        // 0 on an exception; the reader is closed afterwards in every case.
        int retValue = 0;
        try {
            if (!this.mIsReaderConnected) {
                retValue = -4;//移动读卡器未打开
            } else {
                if (!this.cardPowerOn()) {
                    retValue = 2;
                } else {
                    MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                    retValue = mobileCardHelper.writeImsi(imsi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retValue = 0;
        } finally {
            closedReader();
        }
        return retValue;
    }

    public int writeMSGNumber(String number, byte msgId) {
        // Same codes and closing as writeIMSI, passing the number and msgId to the helper.
        int retValue = 0;
        try {
            if (!this.mIsReaderConnected) {
                retValue = -4;//移动读卡器未打开
            } else {
                if (!this.cardPowerOn()) {
                    retValue = 2;
                } else {
                    MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                    retValue = mobileCardHelper.writeMsgNumber(number, msgId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retValue = 0;
        } finally {
            closedReader();
        }
        return retValue;
    }

    public String writeMobileCard(String str) {

        // Hands the string to the helper and powers the card off, leaving the reader registered.
        // Returns the no-device code when unregistered and "-2" when power-on fails.
        String retStr = ICCardInfo.RES_CARD_NO_DERVICE;
        if (!mIsReaderConnected) {
            return retStr;
        } else {
            retStr = "-2";
            if (!this.cardPowerOn()) {
                return retStr;
            } else {
                retStr = new MobileCardHelper(this).writeMobileCard(str);
                cardPowerOff();
                return retStr;
            }
        }
    }

    public String writeMobileCardGuizhou(String str) {
        // Same steps and codes as writeMobileCard.
        String retStr = ICCardInfo.RES_CARD_NO_DERVICE;
        if (!mIsReaderConnected) {
            return retStr;
        } else {
            retStr = "-2";
            if (!this.cardPowerOn()) {
                return retStr;
            } else {
                MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                retStr = mobileCardHelper.writeMobileCard(str);
                this.cardPowerOff();
                return retStr;
            }
        }
    }

    public String writeMobileCardSicuan(String str) {
        // Same steps and codes as writeMobileCard.
        String retStr = ICCardInfo.RES_CARD_NO_DERVICE;
        if (!mIsReaderConnected) {
            return retStr;
        } else {
            retStr = "-2";
            if (!this.cardPowerOn()) {
                return retStr;
            } else {
                MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                retStr = mobileCardHelper.writeMobileCard(str);
                this.cardPowerOff();
                return retStr;
            }
        }
    }

    public String writeScaleCard(String encryptedString, String accifer, String UDID, String UserDefined) {
        // "-3" is both the default and the exception result; the reader is closed in every case.
        String retStr = "-3";
        try {
            if (!mIsReaderConnected) {
                retStr = ICCardInfo.RES_CARD_NO_DERVICE;
            } else {
                if (!this.cardPowerOn()) {
                    retStr = ICCardInfo.RES_CARD_FAILED;
                } else {

                    MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
                    retStr = mobileCardHelper.writeScaleCard(encryptedString, accifer, UDID, UserDefined);
                    Log2.e("DEBUG", "" + retStr);
                    // Any helper result other than "0" is split on "||" and its second field is
                    // returned; "5||ab", for example, gives "ab". Without a separator the index
                    // fails, and the result becomes "-3".
                    if ("0".equals(retStr)) {
                        retStr = "0";
                    } else {
                        // result is separated by a literal "||"
                        String[] strs = retStr.split("\\|\\|");
                        retStr = strs[1];

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            retStr = "-3";
        } finally {
            this.closedReader();
        }
        return retStr;
    }

    /**
     * SIM卡写功能
     */
    @Override
    public boolean writeSimCard(String imsi, String number) {
        // Writes the IMSI without closing the reader, then the number through writeMSGNumber,
        // which closes it; the result is true only when both return 1. The order matters because
        // writeMSGNumber needs the reader still registered.
        boolean retValue = false;
        try {
            int retValue_imsi = writeIMSItoUnicom(imsi);
            int retValue_tel = 0;
            if (retValue_imsi == 1) {
                retValue_tel = writeMSGNumber(number, (byte) 0x00);
                if (retValue_tel == 1) {
                    retValue = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }
}
