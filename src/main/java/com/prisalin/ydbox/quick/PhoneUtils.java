/*
 * Removes a leading "+86-" and trims the rest; any other string is returned unchanged.
 */
package com.prisalin.ydbox.quick;

/**
 * 处理电话号码
 */
public class PhoneUtils {

    public static String getMobile(String phone){

        if(phone.startsWith("+86-")){
            phone = phone.replace("+86-","");
            return phone.trim();
        }else {
            return phone;
        }

    }
}
