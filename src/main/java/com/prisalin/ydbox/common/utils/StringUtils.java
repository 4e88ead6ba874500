package com.prisalin.ydbox.common.utils;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** The first len characters (all of a shorter text). */
    public static String left(String str, int len) {
        if (str == null) {
            return "";
        }
        return str.substring(0, Math.min(len, str.length()));
    }

    /** The last len characters (all of a shorter text). */
    public static String right(String str, int len) {
        if (str == null) {
            return "";
        }
        return str.substring(Math.max(0, str.length() - len));
    }

    /** A mobile number for display, without area code and with the middle digits hidden: 138****0000. */
    public static String maskMobile(String mobile) {
        if (mobile == null) {
            return "";
        }
        String number = mobile.substring(mobile.lastIndexOf('-') + 1);
        if (number.length() < 8) {
            return number;
        }
        return left(number, 3) + "****" + right(number, 4);
    }
}
