/*
 * Maps status codes given as strings to Chinese display labels for accounts and cards. Matching
 * uses String.equals, so a null status throws NullPointerException.
 */
package com.ixvorio.agent.methods;

public class GetStatus2String {
  /**
   * Matching is textual, so "02" and "03" are codes distinct from "2" and "3". Any unlisted code
   * returns an empty string.
   */
  public static String getAccountStatus(String status)
    {
        if(status.equals("0"))
            return "待审核";
        else if(status.equals("1"))
            return "待激活";
        else if (status.equals("2"))
            return "审核不通过";
        else if (status.equals("3"))
            return "激活中";
        else if(status.equals("4"))
            return "激活失败";
        else if(status.equals("5"))
            return "激活成功";
        else if (status.equals("6"))
            return "待人工激活";
        else if(status.equals("9"))
            return "订单取消";
        else if (status.equals("10"))
            return "待用户激活";
        else if(status.equals("11"))
            return "预占成功待开户";
        else if (status.equals("12"))
            return "待新用户接收过户";
        else if(status.equals("13"))
            return "待支付";
        else if(status.equals("14"))
            return "预占成功待写卡";
        else if (status.equals("15"))
            return "写卡成功待用户自助激活";
        else if(status.equals("02"))
            return "待自动审核";
        else if(status.equals("03"))
            return "待人工持卡审核";
        return "";
    }

    /**
     * Unlike getAccountStatus, an unlisted card code is returned unchanged as its own label.
     */
    public static String getCardStatus(String status)
    {
        if(status.equals("1"))
            return "可售";
        else if(status.equals("2"))
            return "在途";
        else if(status.equals("3"))
            return "占用";
        else if(status.equals("4"))
            return "待回退";
        else if(status.equals("5"))
            return "待报废";
        else if(status.equals("9"))
            return "已售";
        return status;
    }
}
