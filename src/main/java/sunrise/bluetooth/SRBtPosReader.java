/*
 * Drives a SIM or bank card through a Bluetooth SPP reader. It implements CardTransceiver so that
 * MobileCardHelper sends its APDUs back through transmitCard, while this class handles connecting,
 * card power and closing. Most public operations follow one order: check the flag set by
 * registerBlueCard, reset the card, create a MobileCardHelper on this object, then make one helper
 * call. Failures come back as ICCardInfo codes or literal strings such as "-1", "-2" and "-3"
 * instead of exceptions.
 */
package sunrise.bluetooth;

import android.content.Context;
import android.util.Log;

import com.renletro.card.CardTransceiver;
import com.renletro.card.MobileCardHelper;
import com.renletro.util.HexUtil;
import com.renletro.icardreader.model.ICCardInfo;
import com.renletro.reader.Log2;
import com.renletro.reader.SppReaderAdapter;

/**
 * Bridges MobileCardHelper to the SPP reader. Methods that check the connection close the reader
 * in finally, so registerBlueCard must run again before the next such call.
 */
public class SRBtPosReader implements CardTransceiver {

    private String TAG = getClass().getName();
    private boolean mIsReaderConnected = false;
    private SppReaderAdapter btPosReaderDriver;

    public SRBtPosReader(Context context) {
        btPosReaderDriver = new SppReaderAdapter(context);
    }

    /**
     * 写IMSI(不关闭阅读器)
     */
    private int writeIMSItoUnicom(String imsi) {
        // Leaves the reader open so that writeSimCard can follow with writeMSGNumber on the same
        // connection; a caught exception returns 0, which writeSimCard treats as failure.
        try {
            if (!mIsReaderConnected) {
                Log.e(TAG, "未连接写卡器");
                return Integer.parseInt(ICCardInfo.RES_CARD_NO_DERVICE);
            }
            if (!cardPowerOn()) {
                Log.e(TAG, "上电失败");
                return Integer.parseInt(ICCardInfo.RES_CARD_FAILED);
            }

            return new MobileCardHelper(this).writeImsi(imsi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 注销蓝牙设备
     */
    public void unRegisterBlueCard() {
        closedReader();
    }

    //下电上电

    @Override
    public void cardPowerOff() {
        // Only clears the driver session; mIsReaderConnected is left as it was, unlike in
        // closedReader.
        btPosReaderDriver.clearSession();
    }

    @Override
    public boolean cardPowerOn() {
        return btPosReaderDriver.resetCard();
    }

    public void closedReader() {
        Log2.log("关闭阅读器");
        try {
            // Wrapped so that a failing release still clears the flag below, after which every
            // checked call reports no device until registerBlueCard succeeds again.
            btPosReaderDriver.releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsReaderConnected = false;
    }

    /**
     * 读手机卡IMSI
     */
    public String queryImsi() {
        try {
            if (!mIsReaderConnected) {
                return ICCardInfo.RES_CARD_NO_DERVICE;
            }

            if (!cardPowerOn()) {
                return ICCardInfo.RES_CARD_FAILED;
            }

            return new MobileCardHelper(this).queryImsi();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on the early returns above too, so a missing connection or a failed power-on
            // also closes the reader.
            closedReader();
        }
        return "-1";
    }

    /**
     * 读手机号
     */
    public String queryPhoneNumber() {
        try {
            if (!mIsReaderConnected) {
                return ICCardInfo.RES_CARD_NO_DERVICE;
            }

            if (!cardPowerOn()) {
                return ICCardInfo.RES_CARD_FAILED;
            }

            return new MobileCardHelper(this).queryPhoneNumber();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closedReader();
        }
        return "-1";
    }

    /**
     * 读卡号
     */
    public String queryUsimNo() {
        try {
            if (!mIsReaderConnected) {
                return ICCardInfo.RES_CARD_NO_DERVICE;
            }

            if (!cardPowerOn()) {
                return ICCardInfo.RES_CARD_FAILED;
            }

            return new MobileCardHelper(this).queryUsimNo();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closedReader();
        }
        return "-1";
    }

    /**
     * 读银行卡卡号
     */
    public String readBankCardNum() {
        // Has no connection check and no close: the card is only powered off afterwards, so this
        // can be repeated without registering again.
        if (!cardPowerOn()) {
            return ICCardInfo.RES_CARD_FAILED;
        }

        String result = new MobileCardHelper(this).readBankCardNum();
        cardPowerOff();
        return result;
    }

    /**
     * 读卡信息
     */
    public ICCardInfo readCardInfo() {
        ICCardInfo cardInfo = new ICCardInfo();
        try {
            if (!mIsReaderConnected) {
                cardInfo.retCode = ICCardInfo.RES_CARD_NO_DERVICE;
                return cardInfo;
            }
            if (!cardPowerOn()) {
                cardInfo.retCode = ICCardInfo.RES_CARD_FAILED;
                return cardInfo;
            }

            MobileCardHelper mch = new MobileCardHelper(this);
            String _imsi = mch.queryImsi();
            String _ICCID = mch.queryUsimNo();

            // Card type comes from the IMSI read: "-1" from queryImsi gives "1" and any other
            // value gives "0". Success depends only on the ICCID, so an IMSI of "-1" with a
            // readable ICCID still yields success with type "1".
            cardInfo.CARDTYPE = "-1".equalsIgnoreCase(_imsi) ? "1" : "0";
            if ("-1".equalsIgnoreCase(_ICCID)) {
                cardInfo.retCode = ICCardInfo.RES_CARD_FAILED;
                _ICCID = "";
            } else {
                cardInfo.retCode = ICCardInfo.RES_CARD_SUCCESS;
            }
            cardInfo.ICCID = _ICCID;
        } catch (Exception e) {
            e.printStackTrace();
            cardInfo.retCode = ICCardInfo.RES_CARD_FAILED;
        } finally {
            closedReader();
        }

        return cardInfo;
    }

    /**
     * 读取全部信息(包含过卡前读取)
     *
     * @return -2 上电失败
     */
    public String readMobileCardAllInfo() {
        if (!cardPowerOn()) {
            return "-2";
        }

        MobileCardHelper mch = new MobileCardHelper(this);
        // Tries three read routines in turn and moves on only while the result is exactly "-1".
        // Nothing here catches exceptions, so cardPowerOff runs only on a normal return.
        String result = mch.readCardInfoImsi();
        if (result.equals("-1")) {
            result = mch.readCardInfoAlt();
        }
        if (result.equals("-1")) {
            result = mch.readCardInfoFallback();
        }
        cardPowerOff();
        return result;
    }

    /**
     * 读取密钥认证后信息
     *
     * @return -2 上电失败
     */
    public String readMobileCardInfo() {
        if (!cardPowerOn()) {
            return "-2";
        }
        String result = new MobileCardHelper(this).readMobileCardInfo();
        cardPowerOff();
        return result;
    }

    /**
     * 读iccid
     */
    public String readMobileICCardSN() {
        if (!cardPowerOn()) {
            return "-2";
        }
        String result = new MobileCardHelper(this).queryUsimNo();
        cardPowerOff();
        return result;
    }

    /**
     * @param ICCIDInfo 存储卡号信息,返回 0 单卡   1 双卡 -1读卡错误
     */
    public int readSimICCID(byte[] ICCIDInfo) {
        int ret = -1;
        try {
            ICCardInfo cardInfo = readCardInfo();
            // Needs retCode "0"; type "1" returns 1, type "0" returns 0, and anything else keeps
            // -1. Because readCardInfo closes the reader, registerBlueCard must run again before
            // the next checked call.
            if (cardInfo.retCode.equals("0")) {
                if (cardInfo.CARDTYPE.equals("1")) {
                    // ICCIDInfo must hold at least the ICCID's byte count in the platform default
                    // charset; if it is shorter, arraycopy throws, the catch runs, and ret stays
                    // -1.
                    byte[] temp = cardInfo.ICCID.getBytes();
                    System.arraycopy(temp, 0, ICCIDInfo, 0, temp.length);
                    ret = 1;
                } else if (cardInfo.CARDTYPE.equals("0")) {
                    byte[] temp = cardInfo.ICCID.getBytes();
                    System.arraycopy(temp, 0, ICCIDInfo, 0, temp.length);
                    ret = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 注册蓝牙设备
     *
     * @param macAddr 蓝牙地址
     */
    public boolean registerBlueCard(String macAddr) {
      // Stores the driver's connect result as the flag and returns it, so a failed connect also
      // leaves the flag false.
      return   mIsReaderConnected = btPosReaderDriver.connectBluetooth(macAddr);
    }

    @Override
    public byte[] transmitCard(byte[] bArr) {
        // The driver works on hex text, so the request is converted to hex and the response back
        // to bytes; both are logged together.
        String request = HexUtil.toHex(bArr, 0, 0, bArr.length);
        String response = btPosReaderDriver.transmitApdu(request);
        Log2.debug(TAG, request + "\n" + response);
        return HexUtil.hexToBytes(response);
    }

    /**
     * 写IMSI
     */
    public int writeIMSI(String imsi) {
        try {
            if (!mIsReaderConnected) {
                return Integer.parseInt(ICCardInfo.RES_CARD_NO_DERVICE);
            }
            if (!cardPowerOn()) {
                return Integer.parseInt(ICCardInfo.RES_CARD_FAILED);
            }

            return new MobileCardHelper(this).writeImsi(imsi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closedReader();
        }
        return 0;
    }

    /**
     * 写短信中心号码
     *
     * @param smsNo 短信中心
     * @param area  应用地区码
     */
    public int writeMSGNumber(String smsNo, byte area) {
        try {

            if (!mIsReaderConnected) {
                Log.e(TAG, "未连接写卡器");
                return Integer.parseInt(ICCardInfo.RES_CARD_NO_DERVICE);
            }
            if (!cardPowerOn()) {
                Log.e(TAG, "上电失败");
                return Integer.parseInt(ICCardInfo.RES_CARD_FAILED);
            }

            return new MobileCardHelper(this).writeMsgNumber(smsNo, area);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closedReader();
        }
        return 0;
    }

    /**
     * 写沃易办卡
     */
    public String writeMobileCard(String cardInfo) {
        if (!cardPowerOn()) {
            return "-2";
        }
        String result = new MobileCardHelper(this).writeMobileCard(cardInfo);
        cardPowerOff();
        return result;
    }

    /**
     * 写思创卡
     */
    public String writeMobileCardSicuan(String cardInfo) {
        if (!cardPowerOn()) {
            return "-2";
        }
        String result = new MobileCardHelper(this).writeMobileCard(cardInfo);
        cardPowerOff();
        return result;
    }

    /**
     * 写体检卡
     *
     * @param IMSI   imsi
     * @param smsNo  短信中心
     * @param code   地区代码
     * @param info15 15F位置写入信息
     */
    public String writeScaleCard(String IMSI, String smsNo, String code, String info15) {
        try {
            if (!mIsReaderConnected) {
                // A missing connection and a failed power-on both give "-3", so the result cannot
                // tell them apart.
                return "-3";
            }
            if (!cardPowerOn()) {
                return "-3";
            }
            String result = new MobileCardHelper(this).writeScaleCard(IMSI, smsNo, code, info15);
            Log2.log(TAG, result + "");
            if ("0".equals(result)) {
                return "0";
            }
            // Any result other than "0" is split on "||" and its second field is returned; for
            // example "5||abc" returns "abc". A result without "||" throws here, is caught, and
            // gives "-3" after the reader closes.
            return result.split("\\|\\|")[1];
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closedReader();
        }
        return "-3";
    }

    /**
     * 写联通无限卡
     */
    public boolean writeSimCard(String imsi, String smsNo) {
        Log2.log("写入IMSI:" + imsi + ",smsNo:" + smsNo);
        // Needs writeImsi to return exactly 1 before the SMS centre number is written with area 0.
        // writeMSGNumber closes the reader, but an early return here leaves it open.
        if (1 != writeIMSItoUnicom(imsi)) {
            return false;
        }

        return 1 == writeMSGNumber(smsNo, (byte) 0);
    }
}
