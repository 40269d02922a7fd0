/*
 * Formats a count for display: below 10000 as plain digits, below 100000000 in units of ten
 * thousand with the 万 suffix, and otherwise in units of a hundred million with 亿. The int and long
 * overloads follow the same steps.
 */
package com.ksyun.android.ddlive.utils;

import java.math.BigDecimal;

public class NumberUtil {

    public static String changeNumberToWan(int number) {
        String changeString = "";
        // Negative numbers also land here and are printed unchanged.
        if (number < 10000) {
            changeString = String.valueOf(number);
        } else if (number >= 10000 && number < 100000000) {
            // Dividing by a power of ten always gives a terminating result, so BigDecimal.divide
            // without a rounding mode cannot throw here.
            BigDecimal b1 = new BigDecimal(number);
            BigDecimal b2 = new BigDecimal(10000);
            String result = b1.divide(b2).toString();
            // 整除时结果没有小数点
            int dotIndex = result.indexOf(".");
            // The quotient is cut to one decimal, not rounded: 12345 gives 1.2345 and then "1.2万",
            // while 20000 divides exactly to "2" and gives "2万".
            changeString = (dotIndex < 0 ? result : result.substring(0, dotIndex + 2)) + "万";
        } else {
            BigDecimal b1 = new BigDecimal(number);
            BigDecimal b2 = new BigDecimal(100000000);
            String result = b1.divide(b2).toString();
            int dotIndex = result.indexOf(".");
            changeString = (dotIndex < 0 ? result : result.substring(0, dotIndex + 2)) + "亿";
        }

        return changeString;
    }

    public static String changeNumberToWan(long number) {
        String changeString = "";
        if (number < 10000) {
            changeString = String.valueOf(number);
        } else if (number >= 10000 && number < 100000000) {
            BigDecimal b1 = new BigDecimal(number);
            BigDecimal b2 = new BigDecimal(10000);
            String result = b1.divide(b2).toString();
            // 整除时结果没有小数点
            int dotIndex = result.indexOf(".");
            changeString = (dotIndex < 0 ? result : result.substring(0, dotIndex + 2)) + "万";
        } else {
            BigDecimal b1 = new BigDecimal(number);
            BigDecimal b2 = new BigDecimal(100000000);
            String result = b1.divide(b2).toString();
            int dotIndex = result.indexOf(".");
            // The long overload reaches far past int range; for example, 9000000000 / 100000000 =
            // 90 gives "90亿".
            changeString = (dotIndex < 0 ? result : result.substring(0, dotIndex + 2)) + "亿";
        }
        return changeString;
    }



}
