/*
 * Turns a byte count into a short size label, dividing by 1024 until the value is below one of the
 * next unit.
 */
package com.prisalin.appstore.utils;

public class FileUtil {

    /**
     * 格式化单位
     *
     * @param size 大小
     */
    public static String formatFileSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            // Under 1024 the raw count is printed, so 500 gives "500Byte", while zero or negative
            // gives "0K". Otherwise the result has two decimals, so 1536 gives "1.50K".
            if (kiloByte > 0) {
                return size + "Byte";
            } else {
                return "0K";
            }
        }

        double megaByte = kiloByte / 1024.0;
        if (megaByte < 1) {
            return String.format("%.2f", kiloByte) + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format("%.2f", megaByte) + "M";
        }

        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            return String.format("%.2f", gigaByte) + "G";
        }
        return String.format("%.2f", teraByte) + "T";
    }
}
