/*
 * Returns how many days a month has, applying the Gregorian leap-year rule when the month is
 * February. The month is 1-based.
 */
package com.ixvorio.agent.widget.timepicker;

public class DateUtil {

    /**
     * 获取天数
     * @param year
     * @param month
     * @return
     */
    public static int getNumberOfDays(int year, int month){
        switch(month){
            case 1 :
            case 3 :
            case 5 :
            case 7 :
            case 8 :
            case 10 :
            case 12 :
                return 31 ;
            case 4 :
            case 6 :
            case 9 :
            case 11 :
                return 30 ;
            case 2 :
                if (isRunYear(year)){
                    return 29 ;
                }else{
                    return 28 ;
                }
            default :
                // Any month outside 1 to 12 yields 100 rather than an error, so callers must pass
                // a 1-based month.
                return 100 ;
        }
    }

    /**
     * 是不是闰年
     * @param year
     * @return
     */
    private static boolean isRunYear(int year){
        // A year is a leap year if it is divisible by 4 but not by 100, or if it is divisible by
        // 400. For example, 8 and 400 are leap years, but 100 is not.
        if (year % 4 == 0 && year % 100 != 0 ||
                year % 400 == 0){
            return true ;
        }
        return false ;

    }
}
