/*
 * Interprets a face-capture result Intent as success or failure from its boolean isSuccess extra.
 */
package com.prisalin.ydbox.common.utils;

import android.content.Intent;

/**
 * 人脸采集相关方法
 */
public class FaceAcUtils {

    /**
     * 人脸采集是否成功
     */
    public static boolean isFaceRecSuccess(Intent intent){
        boolean flag = false;
        // A null Intent or an absent extra counts as failure.
        if(intent == null){
            return flag;
        }
        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
        flag = isSuccess;
        return  flag;
    }
}
