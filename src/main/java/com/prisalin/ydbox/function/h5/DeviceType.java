/*
 * Classifies the device by its Build.MODEL string into Mobile, the default, or one of two
 * recognised model groups; unknown or null models fall back to Mobile.
 */
package com.prisalin.ydbox.function.h5;

import android.os.Build;

import com.prisalin.ydbox.common.utils.LogUtils;

public enum DeviceType {

    Mobile,
    I6200S,
    M7;

    public static DeviceType getType() {
        DeviceType deviceType = Mobile;
        String model = Build.MODEL;
        LogUtils.i(DeviceType.class.getSimpleName(), "model" + ":" + model);
        if (model == null) {
            return deviceType;
        }

        // Whitespace is stripped and full-width parentheses become ASCII ones, so a model reported
        // as "M7 （L）" normalises to "M7(L)" and matches the list below.
        model = model.replaceAll("[\\s]+", "");
        model = model.replaceAll("\\(", "(")
                .replaceAll("\\)", ")")
                .replaceAll("（", "(")
                .replaceAll("）", ")");

        if (strEqual(model, "i6200S")
                || strEqual(model, "i6300S")
                || strEqual(model, "SQ50")
                || strEqual(model, "msm8610")
                || strEqual(model, "M6")) {
            deviceType = I6200S;
        } else if (strEqual(model, "i6310")
                || strEqual(model, "i6200")
                || strEqual(model, "i6200Series")
                || strEqual(model, "M7(L)")
                || strEqual(model, "M7(M)")
                || strEqual(model, "M7(H)")
                || strEqual(model.trim(), "M7Pro")
                || strEqual(model, "M9")
                || strEqual(model, "M9.")
                || strEqual(model, "M9C")
        ) {
            deviceType = M7;
        }

        return deviceType;
    }

    /**
     * Case-insensitive equality that treats two nulls as equal and one null as unequal; for
     * example "I6200S" equals "i6200s".
     */
    private static boolean strEqual(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }

        if (str1 != null && str2 != null) {
            return str1.toLowerCase().equals(str2.toLowerCase());
        }

        return false;
    }
}
