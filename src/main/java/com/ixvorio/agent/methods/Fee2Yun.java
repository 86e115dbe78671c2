/*
 * Formats an integer count of hundredths as a decimal string without floating point, e.g. 1200 →
 * "12", 1250 → "12.50", 1205 → "12.05".
 */
package com.ixvorio.agent.methods;

public class Fee2Yun {
    public static String toYun(int fee)
    {
        int toYun = fee;
        int i = 10;
        if(toYun%i==0)
        {
            if(toYun%100!=0)
            {
                return (toYun/100)+"."+(toYun/10)%10+"0";
            }else{
                return (toYun/100)+"";
            }
        }else{
            return (toYun/100)+"."+(toYun/10)%10+""+toYun%10;
        }
    }
}
