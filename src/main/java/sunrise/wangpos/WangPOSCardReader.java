/*
 * Drives a handheld POS terminal's NFC reader, magnetic stripe reader and dot-matrix printer, and
 * runs SIM/USIM card commands by acting as the CardTransceiver that MobileCardHelper sends APDUs
 * through. The constructor checks the device model and, on a listed model, starts the vendor SDK
 * and fetches the magnetic reader and printer. startCheckCard puts the NFC adapter into reader
 * mode with the caller's callback. The IsoDep used by every card command is set only by
 * registerSimCard, so the discovered Tag must be passed there first. Each card operation then
 * follows the same order: cardPowerOn, one or more MobileCardHelper calls over this instance,
 * cardPowerOff. Most string results use "-2" when power-on fails and "-1" or "-3" when an
 * exception is caught.
 */
package sunrise.wangpos;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.renletro.pos.LatticePrinter;
import com.renletro.pos.MagneticReader;
import com.renletro.pos.PrintLayout;
import com.renletro.pos.ReaderSdk;
import com.renletro.card.CardTransceiver;
import com.renletro.card.MobileCardHelper;
import com.renletro.util.HexUtil;
import com.renletro.sdk.ReaderSdkManager;
import com.renletro.icardreader.model.ICCardInfo;
import com.renletro.reader.DebugLog;
import com.renletro.reader.DeviceUtil;
import com.renletro.reader.Log2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WangPOSCardReader implements CardTransceiver {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * The key and its two values go into the extras bundle passed to enableReaderMode; the first
     * scan uses the PICC value and later scans use the ICC value.
     */
    final String KEY_DETECT_FLAG = "detectFlag";
    final int DETECT_FLAG_PICC = 1;
    final int DETECT_FLAG_ICC = 2;
    /**
     * Polls only NFC-A and skips the platform NDEF check, so the callback gets the raw tag without
     * NDEF being read first.
     */
    public static int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
    /**
     * Makes the extra PICC enable-and-wait step in findICCard happen only once per instance.
     */
    private boolean isFirstCheckCard = true;
    private LatticePrinter latticePrinter;
    private MagneticReader mMagneticReader;
    /**
     * JSON text filled in asynchronously by the SDK's onInitOk callback; it stays null until init
     * completes or on unsupported models.
     */
    private String posInfo;
    private NfcAdapter icCardNfcAdapter;
    /**
     * Must be an Activity for the NFC reader-mode calls, because findICCard and stopCheckCard cast
     * it to one.
     */
    private Context _context;
    /**
     * Reused across scans; each putInt overwrites the previous detect flag under the same key.
     */
    private Bundle bundle = new Bundle();


    public void setRegisterIDLister(IWposRegisterIDLister registerIDLister) {
        this.registerIDLister = registerIDLister;
    }

    /**
     * The connected card; null until registerSimCard runs, and kept across scans so startCheckCard
     * can reuse a card that is still connected.
     */
    private IsoDep isoDep;
    public IWposRegisterIDLister registerIDLister;
    public IRegisterICCardLister registerICCardLister;

    public void setRegisterICCardLister(IRegisterICCardLister registerICCardLister) {
        this.registerICCardLister = registerICCardLister;
    }

    /**
     * Default listener that ignores events, so printer events never go to a null listener before
     * setPrintStatusListener is called.
     */
    private IPrintStatusListener iPrintStatusListener = new IPrintStatusListener() {
        public void printerCallback(int status) {
        }
    };

    public void setPrintStatusListener(IPrintStatusListener iPrintStatusListener) {
        this.iPrintStatusListener = iPrintStatusListener;
    }

    public WangPOSCardReader(Context context) {
        _context = context;
        // On other models no SDK object is fetched, leaving the printer and magnetic reader null.
        if (isPos()) {
            initPOSReader();
        }
    }

    /**
     * 当前机型是否为支持的POS机型
     */
    public boolean isPos() {
        try {
            // Upper-cases the model once per comparison, so matching ignores case; any exception,
            // such as a null model, is logged and gives false.
            return android.os.Build.MODEL.toUpperCase().equals("WPOS-3") ||
                    android.os.Build.MODEL.toUpperCase().equals("WPOS-TAB") ||
                    android.os.Build.MODEL.toUpperCase().equals("MSM8916_32") ||
                    android.os.Build.MODEL.toUpperCase().equals("WPOS-MINI") ||
                    android.os.Build.MODEL.toUpperCase().equals("MINI-SR236") ||
                    android.os.Build.MODEL.toUpperCase().equals("WPOS-3(4G)") ||
                    android.os.Build.MODEL.toUpperCase().equals("REALNAME_AUTHENTICATION_H1");
        } catch (Exception e) {
            Log2.warn(TAG, "not wanpos");
        }
        return false;
    }

    private void initPOSReader() {
        // The SDK init call comes before the reader and printer are fetched from the same manager
        // instance.
        try {
            initPosSDK();
            mMagneticReader = ReaderSdkManager.getInstance().getMagneticReader();
            initPrint();
        } catch (UnsatisfiedLinkError e) {
            Log2.error(TAG, "UnsatisfiedLinkError");
        } catch (NoClassDefFoundError e) {
            Log2.error(TAG, "NoClassDefFoundError");
        } catch (Throwable e) {
            Log2.error(TAG, "Throwable");
        }
    }


    /**
     * 获取设备标识
     */
    public String getDeviceId() {
        return DeviceUtil.getDeviceId(_context);
    }

    private void initPosSDK() {
        // Init reports back through this callback, so posInfo may still be null if getPosEN is
        // called right after construction.
        ReaderSdkManager.getInstance().init(_context, new ReaderSdk.SdkCallback() {
            public void onInitOk() {
                posInfo = ReaderSdkManager.getInstance().getPosInfo();
            }

            public void onDestroy() {
            }

            public void onError(String s) {
            }
        });

    }

    /**
     * 初始化 wpos 打印
     */
    private void initPrint() {
        latticePrinter = ReaderSdkManager.getInstance().getLatticePrinter();
        latticePrinter.setPrintEventListener(new PrintLayout.PrintEventListener() {
            public void onEvent(int eventId, String arg) {
                // Stays empty for event ids outside 0 to 6; such events are logged as an empty
                // string and are not forwarded to the listener.
                String result = "";
                // Every event forwards its id unchanged to the status listener; until one is set,
                // the events go to a listener that ignores them.
                switch (eventId) {
                    case 5:
                        result = "连接打印机成功";
                        iPrintStatusListener.printerCallback(5);
                        break;
                    case 6:
                        result = "连接打印机失败";
                        iPrintStatusListener.printerCallback(6);
                        break;
                    case 0:
                        result = "打印机未知错误";
                        iPrintStatusListener.printerCallback(0);
                        break;
                    case 1:
                        result = "打印机缺纸";
                        iPrintStatusListener.printerCallback(1);
                        break;
                    case 2:
                        result = "打印机卡纸";
                        iPrintStatusListener.printerCallback(2);
                        break;
                    case 3:
                        result = "打印机正常";
                        iPrintStatusListener.printerCallback(3);
                        break;
                    case 4:
                        result = "打印机高温";
                        iPrintStatusListener.printerCallback(4);
                        break;
                }
                Log2.info(TAG, result);
            }
        });
    }

    /**
     * 打印标题文字和图片信息
     *
     * @param json 打印信息
     */
    public void printInfo(String title, String json) {
        try {
            if (latticePrinter == null) {
                DebugLog.log(TAG + " " + "尚未初始化点阵打印sdk，请稍后再试");
                Log2.warn(TAG, "尚未初始化点阵打印sdk，请稍后再试");
            }
            // The title is queued as medium bold text ahead of the image, so it prints above it; a
            // null or empty title or json skips that part.
            if (title != null && title.length() != 0) {
                latticePrinter.printText(title, LatticePrinter.FontType.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontWeight.BOLD);
            }
            if (json != null && json.length() != 0) {
                // The json argument is turned into image bytes by DeviceUtil.decodeToBytes before
                // it is queued centred.
                latticePrinter.printImage(DeviceUtil.decodeToBytes(json), PrintLayout.Alignment.CENTER);
            }
            // Nothing prints until startPrint; the text and image calls above only queue content.
            latticePrinter.startPrint();//开始打印
        } catch (Exception e) {
            DebugLog.log(TAG + " " + e.getMessage());
        }
    }

    public void printImg(byte[] imgs) {
        try {
            if (latticePrinter == null) {
                Log2.warn(TAG, "尚未初始化点阵打印sdk，请稍后再试");
            }
            // A null or empty array queues nothing, but startPrint is still called.
            if (imgs != null && imgs.length != 0) {
                latticePrinter.printImage(imgs, PrintLayout.Alignment.CENTER);
            }
            latticePrinter.startPrint();//开始打印
        } catch (Exception e) {
            Log2.warn(TAG + " " + e.getMessage());
        }
    }

    /**
     * 获取POS设备的 en号
     */
    public String getPosEN() {
        String en = "";
        // Spaces are removed from the "en" value, for example "AB 12 34" becomes "AB1234"; a
        // JSONException, such as a missing key, leaves the empty string.
        try {
            JSONObject jsonObject = new JSONObject(posInfo);
            Object object = jsonObject.get("en");
            en = object.toString().replace(" ", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return en;
    }

    /**
     * 读取银行卡卡号
     */
    public String getBankCardInfo() {
        // Distinct codes: "-1" when no magnetic reader was obtained, "-2" for an empty read, "-3"
        // when the read throws.
        try {
            if (mMagneticReader == null) {
                return "-1";
            }
            String res = mMagneticReader.readCardData();
            if (res == null || res.length() == 0) {
                return "-2";
            }
            return res;
        } catch (Exception e) {
        }
        return "-3";
    }

    /**
     * 寻找ic卡并且等待卡 解析
     */
    private boolean findICCard(NfcAdapter.ReaderCallback readerCallback) {
        try {
            // getDefaultAdapter returns null on a device without NFC; the resulting exception is
            // caught and reported as false, as is a ClassCastException when the context is not an
            // Activity.
            icCardNfcAdapter = NfcAdapter.getDefaultAdapter(_context);
            // Turning reader mode off first means each call replaces any earlier callback instead
            // of stacking on it.
            icCardNfcAdapter.disableReaderMode((Activity) _context);
            if (isFirstCheckCard) {
                bundle.putInt(KEY_DETECT_FLAG, DETECT_FLAG_PICC);
                icCardNfcAdapter.enableReaderMode(((Activity) _context), readerCallback, READER_FLAGS, bundle);
                // On the first call only, reader mode runs with the PICC flag for 300 ms before
                // being re-enabled below with the ICC flag, and the calling thread blocks for that
                // time.
                Thread.sleep(300);
                isFirstCheckCard = false;
            }
            bundle.putInt(KEY_DETECT_FLAG, DETECT_FLAG_ICC);
            icCardNfcAdapter.enableReaderMode(((Activity) _context), readerCallback, READER_FLAGS, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean startCheckCard(NfcAdapter.ReaderCallback readerCallback) {
        // True only when a stored card answers isConnected with true; if isConnected throws, the
        // card is treated as absent and a new scan starts.
        boolean hasDateExts = false;
        if (isoDep != null) {
            try {
                if (isoDep.isConnected()) {
                    Log2.warn(TAG, "有卡记录");
                    hasDateExts = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!hasDateExts) {
            Log2.warn(TAG, "无卡记录");
            return findICCard(readerCallback);
        } else {
            // With a card still connected no scan is started; the ready listener fires at once and
            // the method returns true.
            if (registerICCardLister != null) {
                registerICCardLister.ready();
            }
        }
        return true;
    }

    public void stopCheckCard() {
        try {
            // Does nothing when no scan has been started, since the adapter is fetched only in
            // findICCard.
            if (icCardNfcAdapter != null) {
                icCardNfcAdapter.disableReaderMode((Activity) _context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册sim卡
     */
    public void registerSimCard(Tag tag) {
        // Only a tag whose first listed technology is IsoDep is taken; any other tag is ignored
        // without notifying the listener.
        if (tag.getTechList()[0].equals("android.nfc.tech.IsoDep")) {
            Log2.info(TAG, "获取到卡对象");
            isoDep = IsoDep.get(tag);
            try {
                // A failed connect is only logged, and ready is still signalled below; cardPowerOn
                // tries to connect again before each command.
                isoDep.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (registerICCardLister != null) {
                registerICCardLister.ready();
            }
        }
    }

    public boolean writeSimCard(String imsi, String source) {
        // Logs with the one-argument Log2.info form, unlike the tag-plus-message calls elsewhere.
        Log2.info("写入IMSI:" + imsi + ",smsNo:" + source);
        // Both steps must return exactly 1: the IMSI write first, then the SMS number with type 0;
        // a failed IMSI write skips the second step.
        if (writeIMSItoUnicom(imsi) != 1) {
            return false;
        }
        if (writeMSGNumber(source, (byte) 0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 查询usim卡卡号
     */
    public String queryUsimNo() {
        try {
            boolean flag = cardPowerOn();
            if (!flag)
                return "-2";
            String msg = new MobileCardHelper(this)
                    .queryUsimNo();
            return msg;
        } catch (Exception e1) {
            e1.printStackTrace();
            return "-1";
        }
        finally {
            // Runs on every path, including the early "-2" return and the caught exception.
            cardPowerOff();
        }

    }

    /**
     * 读取sim卡信息
     */
    public ICCardInfo readCardInfo() {
        ICCardInfo icCardInfo = new ICCardInfo();
        try {
            boolean flag = cardPowerOn();
            if (!flag) {
                icCardInfo.retCode = "-2";
                return icCardInfo;
            }

            MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
            String type = mobileCardHelper.queryImsi();
            String iccidmsg = mobileCardHelper.queryUsimNo();
            // CARDTYPE is "1" when the IMSI query returns "-1" and "0" for any other answer.
            icCardInfo.CARDTYPE = "-1".equalsIgnoreCase(type) ? "1" : "0";
            if ("-1".equalsIgnoreCase(iccidmsg)) {
                icCardInfo.retCode = ICCardInfo.RES_CARD_FAILED;
                // A failed ICCID query leaves ICCID empty instead of "-1".
                iccidmsg = "";
            } else {
                icCardInfo.retCode = ICCardInfo.RES_CARD_SUCCESS;
            }
            icCardInfo.ICCID = iccidmsg;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception keeps whatever CARDTYPE and ICCID were already set, and only the return
            // code is set to failed.
            icCardInfo.retCode = ICCardInfo.RES_CARD_FAILED;
        } finally {
            cardPowerOff();
        }
        return icCardInfo;
    }

    /**
     * 读取sim卡信息
     */
    public String readMobileICCardSN() {
        boolean flag = cardPowerOn();
        if (!flag) {
            return "-2";
        }
        String res = new MobileCardHelper(this)
                .queryUsimNo();
        cardPowerOff();
        return res;
    }

    /**
     * 通过cmd 获取mobile card中的bank卡号
     */
    public String readBankCardNum() {
        boolean flag = cardPowerOn();
        if (!flag) {
            return ICCardInfo.RES_CARD_FAILED;
        }
        String res = new MobileCardHelper(this)
                .readBankCardNum();
        cardPowerOff();
        return res;

    }

    /**
     * 获取MobileCard 卡的所有信息
     */
    public String readMobileCardAllInfo() {
        boolean flag = cardPowerOn();
        if (!flag) {
            return "-2";
        }
        //获取到mobileCardHelper 助手
        MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
        // Tries three helper reads in turn, moving on only while the result equals "-1"; a null
        // result from any of them would throw here.
        String result = mobileCardHelper.readCardInfoImsi();
        //如果读取失败，重新获取
        if (result.equals("-1")) {
            result = mobileCardHelper.readCardInfoAlt();
        }
        if (result.equals("-1")) {
            result = mobileCardHelper.readCardInfoFallback();
        }
        cardPowerOff();
        return result;
    }

    /**
     * 读取sim卡信息
     */
    public String readMobileCardInfo() {
        boolean flag = cardPowerOn();
        if (!flag) {
            return "-2";
        }
        String res = new MobileCardHelper(this)
                .readMobileCardInfo();
        cardPowerOff();
        return res;
    }

    public String readCardMSGNumber() {
        try {
            boolean flag = cardPowerOn();
            if (!flag) {
                return "-2";
            }
            String msg = new MobileCardHelper(this)
                    .readMsgNumber();
            return msg;
        } catch (Exception e1) {
            e1.printStackTrace();
            return "-1";
        }
        finally {
            cardPowerOff();
        }
    }

    public String readCardIMSI() {
        try {
            boolean flag = cardPowerOn();
            if (!flag) {
                return "-2";
            }
            String msg = new MobileCardHelper(this)
                    .queryImsi();

            return msg;
        } catch (Exception e1) {
            e1.printStackTrace();
            return "-1";
        }
        finally {
            cardPowerOff();
        }
    }

    public int readSimICCID(byte[] iccid) {
        try {
            ICCardInfo iccCardInfo = readCardInfo();
            // Copies the ICCID bytes into the caller's buffer, which must be at least as long,
            // otherwise arraycopy throws and -1 is returned. The return is 1 for CARDTYPE "1", 0
            // for "0", and -1 when retCode is not "0" or the type is neither.
            if (iccCardInfo.retCode.equals("0")) {
                if (iccCardInfo.CARDTYPE.equals("1")) {
                    byte[] result = iccCardInfo.ICCID.getBytes();
                    System.arraycopy(result, 0, iccid, 0, result.length);
                    return 1;
                } else if (iccCardInfo.CARDTYPE.equals("0")) {
                    byte[] result = iccCardInfo.ICCID.getBytes();
                    System.arraycopy(result, 0, iccid, 0, result.length);
                    return 0;
                }
            }
            return -1;
        } catch (Exception exception) {
            exception.printStackTrace();
            return -1;
        }
    }


    public int writeMSGNumber(String phoneno, byte msgType) {
        try {
            boolean flag = cardPowerOn();
            if (!flag) {
                // Parses to -2, keeping the same code as the string methods; an exception gives 0,
                // and callers such as writeSimCard treat anything but 1 as failure.
                return Integer.parseInt("-2");
            }
            int msg = new MobileCardHelper(this)
                    .writeMsgNumber(phoneno, msgType);
            return msg;
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
        finally {
            cardPowerOff();
        }
    }

    /**
     * NFC刷卡 卖卡的功能
     */
    public String writeScaleCard(String CardTransType, String strDate, String pos_id, String strIMSI) {
        try {
            boolean flag = cardPowerOn();
            if (!flag) {
                return "-2";
            }
            String res = new MobileCardHelper(this).writeScaleCard(CardTransType, strDate, pos_id, strIMSI);
            Log2.info(TAG, "" + res);
            // A reply of exactly "0" is passed through; otherwise the second field after splitting
            // on "||" is returned, for example "1||E05" gives "E05". A reply without "||" causes
            // an index error, caught and returned as "-3".
            if ("0".equals(res)) {
                return "0";
            }
            return res.split("\\|\\|")[1];
        } catch (Exception e) {
            e.printStackTrace();
            return "-3";
        }
        finally {
            cardPowerOff();
        }
    }

    /**
     * 写入移动卡cmd
     */
    public String writeMobileCard(String input) {
        boolean flag = cardPowerOn();
        if (!flag) {
            return "-2";
        }
        MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
        String result = mobileCardHelper.writeMobileCard(input);
        cardPowerOff();
        return result;
    }

    /**
     * 写入四川cmd
     */
    public String writeMobileCardSicuan(String value) {
        boolean flag = cardPowerOn();
        if (!flag) {
            return "-2";
        }
        MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
        // Sends the value through the same writeMobileCard call as writeMobileCard and
        // writeMobileCardGuizhou.
        String result = mobileCardHelper.writeMobileCard(value);
        cardPowerOff();
        return result;
    }

    /**
     * 写入贵州cmd
     */
    public String writeMobileCardGuizhou(String value) {
        boolean flag = cardPowerOn();
        if (!flag) {
            return "-2";
        }
        MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
        // Same command path as writeMobileCardSicuan; only the method name differs.
        String result = mobileCardHelper.writeMobileCard(value);
        cardPowerOff();
        return result;
    }

    /**
     * Returns the helper's result directly, -2 when the card cannot be powered on, and 0 when an
     * exception is caught.
     */
    private int writeIMSItoUnicom(String imsi) {
        try {
            boolean powerStatus = cardPowerOn();
            if (!powerStatus) {
                return Integer.parseInt("-2");
            }

            MobileCardHelper mobileCardHelper = new MobileCardHelper(this);
            int res = mobileCardHelper.writeImsi(imsi);

            return res;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean cardPowerOn() {
        try {
            // Throws NullPointerException if no card tag has been registered, since isoDep is only
            // set in registerSimCard; that exception is caught below, and false is then returned
            // without touching isoDep again.
            if (!isoDep.isConnected()) {
                isoDep.connect();
                if (isoDep.isConnected()) {
                    Log2.info(TAG, "上电成功");
                }
            } else {
                Log2.info(TAG, "上电成功");
            }
        } catch (Exception e) {
            Log2.error(TAG, "cardPowerOn err", e);
        }

        // Reached after the caught exception when no card was registered, so the isConnected calls
        // below never see a null isoDep.
        if (isoDep == null) {
            return false;
        }
        Log2.info(TAG, "tag : " + isoDep.isConnected());

        return isoDep.isConnected();
    }

    @Override
    public void cardPowerOff() {
    }

    @Override
    public byte[] transmitCard(byte[] sendData) {
        byte[] res = null;
        try {

            // Sends the APDU over the stored IsoDep; any exception, including one from a null
            // isoDep, is logged and null is returned.
            res = isoDep.transceive(sendData);

            if (null != res) {
                // Logs the whole response as hex before returning the raw bytes to the caller.
                Log2.info(TAG, "transmitCard res:" + HexUtil.toHex(res, 0, 0, res.length));

            } else {
                Log2.warn(TAG, "transmitCard res null");
            }
        } catch (Exception e) {
            Log2.error(TAG, "transmitCard err", e);
        }

        return res;
    }


}
