package com.dravevo.isolutions.cablenotes.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting helpers for receipt-style columns: fixed-width numbers and prices, text padding and
 * cropping, dates. They also read and write two app-version integers in private shared
 * preferences. Width formats such as "%7s" set a minimum width only, so longer numbers are not
 * cut.
 */
public class FormatUtils {
    public static String formatPrice(double b) {
        BigDecimal bigDecimal = new BigDecimal(b);
        // Rounds half up to two places: 3.456 becomes 3.46, then "   3.46" after padding to seven
        // characters.
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return String.format("%7s", new DecimalFormat("###0.00").format(bigDecimal));
    }

    public static String formatNumber(double value, int size) {
        // DecimalFormat rounds half even, so 2.5 gives "2"; 12.7 with size 5 gives "   13".
        NumberFormat formatter = new DecimalFormat("#0");
        return String.format("%" + size + "s", formatter.format(value));
    }

    public static boolean isNotZero(int qty) {
        if (qty == 0) {
            return false;
        }
        return true;
    }

    public static String centerText(String s, int w) {
        // Longer text is cut to w - 1 characters.
        if (s.length() > w) {
            return s.substring(0, w - 1);
        }
        int dif = w - s.length();
        int padding = dif / 2;
        for (int i = 0; i < padding; i++) {
            s = " " + s + " ";
        }

        // An odd leftover adds one more space on the left: "ab" at width 7 gives dif 5, two rounds
        // of padding ("  ab  "), then "   ab  ".
        s = (dif % 2 == 0 ? s : " " + s);
        return s;

    }

    public static boolean isNotBlank(String s) {
        // Null, empty and whitespace-only strings are all blank, so isEmpty returns true for each.
        return s != null && !s.trim().equals("");
    }

    public static boolean isEmpty(String s) {
        return !isNotBlank(s);
    }

    public static String formatDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(date);
    }

    public static String formatDate(Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String formatIntegerWidth5(double b) {
        // Rounds half even; wider values exceed five characters rather than being cut.
        return String.format("%5s", new DecimalFormat("####0").format(b));
    }

    public static String formatWidePrice(double b) {
        BigDecimal bigDecimal = new BigDecimal(b);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return String.format("%8s", new DecimalFormat("####0.00").format(bigDecimal));
    }

    public static String formatIntegerWidth7(double b) {
        return String.format("%7s", new DecimalFormat("######0").format(b));
    }

    public static String formatIntegerWidth10(double b) {
        return String.format("%10s", new DecimalFormat("#########0").format(b));
    }

    public static String alignLeft(String str, int len) {
        if (str.length() > len) {
            // Like centerText, an overlong string is cut to len - 1 characters.
            return str.substring(0, len - 1);
        }
        int padding = len - str.length();
        for (int i = 0; i < padding; i++) {
            str = str + " ";
        }

        return str;
    }

    public static String alignRight(String str, int len) {
        if (str.length() > len) {
            return str.substring(0, len - 1);
        }
        int padding = len - str.length();
        // Each round adds two spaces and an odd remainder adds one: "ab" at length 5 has padding
        // 3, becoming "  ab", then "   ab".
        for (int i = 0; i < padding / 2; i++) {
            str = "  " + str;
        }

        str = (padding % 2 == 0 ? str : " " + str);
        return str;
    }

    public static int getAppVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREF_CLEAR_CACHE_FIRST_TIME", Context.MODE_PRIVATE);
        // Returns -1 when no version has been stored.
        return prefs.getInt("APP_VERSION", -1);
    }

    public static void setAppVersion(Context context, int appVersion) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREF_CLEAR_CACHE_FIRST_TIME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("APP_VERSION", appVersion);
        editor.commit();
    }

    public static int getOldAppVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREF_CLEAR_CACHE_FIRST_TIME", Context.MODE_PRIVATE);
        return prefs.getInt("OLD_APP_VERSION", -1);
    }

    public static void setOldAppVersion(Context context, int appVersion) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREF_CLEAR_CACHE_FIRST_TIME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OLD_APP_VERSION", appVersion);
        editor.commit();
    }
}
