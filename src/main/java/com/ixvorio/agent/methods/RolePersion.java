package com.ixvorio.agent.methods;

import com.ixvorio.agent.constant.Constant;

import org.json.JSONArray;

/**
 * 登录返回的角色编码（role.roleCode）换算成首页的权限：
 * 0 只有靓号，1 不带靓号和共享号码，2 带靓号，3 带共享号码，4 带靓号和共享号码；
 * 以及移动写卡、联通写卡权限。
 */
public class RolePersion {
    /** 代理商（开户、卡资源、代缴费、充值、终端） */
    public static final String ROLE_AGENT = "agent";
    /** 靓号抢购 */
    public static final String ROLE_NICE_NUMBER = "niceNumber";
    /** 共享号码池 */
    public static final String ROLE_SHARED_NUMBER = "sharedNumber";
    /** 移动写卡 */
    public static final String ROLE_CMCC_WRITE = "cmccWrite";
    /** 联通写卡 */
    public static final String ROLE_CUCC_WRITE = "cuccWrite";

    public static void getRolePersion(JSONArray roleCode) {
        boolean agent = false, nice = false, shared = false, cmcc = false, cucc = false;
        // Unknown codes are ignored. A null or empty array leaves every flag false, which gives
        // ROLEPERSSION 1 and no write-card rights.
        for (int i = 0; roleCode != null && i < roleCode.length(); i++) {
            String code = roleCode.optString(i);
            if (ROLE_AGENT.equals(code)) {
                agent = true;
            } else if (ROLE_NICE_NUMBER.equals(code)) {
                nice = true;
            } else if (ROLE_SHARED_NUMBER.equals(code)) {
                shared = true;
            } else if (ROLE_CMCC_WRITE.equals(code)) {
                cmcc = true;
            } else if (ROLE_CUCC_WRITE.equals(code)) {
                cucc = true;
            }
        }
        // Order matters: niceNumber without agent gives 0 even with sharedNumber. For example
        // [niceNumber, sharedNumber] gives 0, and adding agent makes it 4.
        if (nice && !agent) {
            Constant.ROLEPERSSION = 0;
        } else if (nice && shared) {
            Constant.ROLEPERSSION = 4;
        } else if (shared) {
            Constant.ROLEPERSSION = 3;
        } else if (nice) {
            Constant.ROLEPERSSION = 2;
        } else {
            Constant.ROLEPERSSION = 1;
        }
        Constant.ROLECMCC = cmcc ? 1 : 0;
        Constant.ROLECUCC = cucc ? 1 : 0;
    }
}
