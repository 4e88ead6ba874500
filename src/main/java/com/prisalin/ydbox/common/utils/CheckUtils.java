package com.prisalin.ydbox.common.utils;

import java.util.regex.Pattern;

public class CheckUtils {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /** Whether the text holds any Chinese character. */
    public static boolean checkChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /** An account name may not be empty nor start with a digit. */
    public static boolean checkUserName(String userName) {
        return userName != null && !userName.isEmpty() && !Character.isDigit(userName.charAt(0));
    }
}
