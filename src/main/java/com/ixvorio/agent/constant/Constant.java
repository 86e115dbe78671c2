package com.ixvorio.agent.constant;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量与全局变量：各页面之间传递的值（定位、角色、订单、筛选条件等）都放在这里。
 */
public class Constant {

    /** 是否显示 Toast（BaseActivity、BaseFragment 的 showToast 读取） */
    public static boolean mIsToastTip = true;

    /** 登录、修改预留手机号时是否在本地校验短信验证码（sms_db） */
    public static boolean CHECKSMS = false;

    /** 新版本安装包的保存目录 */
    public static String FILEAPPPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "hx/apk" + File.separator;

    /** 设备号（MD5 后），请求头里带上 */
    public static String DEVICEID = "";

    /** 定位得到的省、市、区，登录时上传 */
    public static String locateProvince = "";
    /**
     * These are plain statics: every page sees the same value, and all of them go back to these
     * defaults when the process restarts.
     */
    public static String locateCity = "";
    public static String locateArea = "";

    /** 角色权限：0 只有靓号，1 不带靓号和共享号码，2 带靓号，3 带共享号码，4 带靓号和共享号码 */
    public static int ROLEPERSSION = 1;
    /** 移动写卡、联通写卡权限：1 有 */
    public static int ROLECMCC = 0;
    /**
     * Same rule as ROLECMCC: 1 grants the permission, and the default 0 does not.
     */
    public static int ROLECUCC = 0;

    /** 登录名、网点名称、网点编码 */
    public static String LOGIN_NAME = "";
    public static String CHANNEL_NAME = "";
    public static String chnlCode = "";

    /** MainActivity 保存的 token，给拿不到 Context 的地方（适配器）用 */
    public static String SHARED_GLOBAL_TOKEN = "";
    /**
     * This is held separately from SHARED_GLOBAL_TOKEN, so setting one does not update the other.
     */
    public static String SHARED_ADPTER_TOKEN = "";

    /** 开户：订单信息 */
    public static String ORDERID = "";
    public static String ORDERSTATUS = "";
    public static String NUMBERFEE = "";
    public static String PRODUCTNAME = "";
    public static String PRODUCTNUMBER = "";
    /** 证件类型：0 大陆身份证，1 外国人，2 港澳台 */
    public static int IDCARDTYPE = 0;
    /** 是否允许本地上传照片（服务端 APP_IMG_CAN_LOCAL_UPLOAD） */
    public static int CANLOCALUPLOADFLAG = 0;
    /** 是否走 OCR 开户（服务端 OCR_OPEN_ACCOUNT） */
    public static int SHOWOCR = 0;

    /** 人脸识别结果："0" 未识别，"1" 成功，"2" 失败；DiscernMsg 为结果信息 */
    public static String isDiscern = "0";
    /**
     * isDiscern is a String, so compare it with "1", not the number 1. DiscernMsg goes with that
     * result.
     */
    public static String DiscernMsg = "";
    /** 人脸识别 SDK 的 License */
    public static String licenseID = "";
    public static String licenseFileName = "idl-license.face-android";

    /** 老用户签名 */
    public static String OLD_MSG = "";
    public static String OLD_USER_NAME = "";
    public static String OLD_USER_SIGN = "";
    public static String OLD_USER_SIGN_TIME = "";

    /** 靓号、共享号码筛选条件 */
    public static String level = "";
    public static String level_ful = "";
    public static String seq_level = "";

    /** 共享号码收藏编辑 */
    public static String SHOW_EDITOR_CIRCLE = "";
    public static String CANCEL_STORE_NUMBERS = "";

    /** 共享号码预占 */
    public static String PRE_OCCUPY_NUMBER = "";
    public static String PRE_NUMBER_BELONGING = "";
    public static String PRE_NUMBER_PACKAGE_NAME = "";
    public static String PRE_NUMBER_PROTOCAL = "";
    public static String PRE_NUMBER_MIN_FEE = "";
    public static String EXPRESS_FEE = "";
    public static String CHOSEAREA_REALY = "";
    public static String SELECT_RECEIVE_AREA = "";

    /** 共享号码订单 */
    public static String ID_ORDER = "";
    public static String NUMNER_ORDER = "";
    public static String BELONGING_ORDER = "";
    public static String MIN_FEE_ORDER = "";
    public static String PRODUCT_NAME_ORDER = "";
}
