package com.prisalin.tinyappsdk.util;

/**
 * getAppContext, getVersion, compareVersion: see fileoperation AppUtil.
 */
public class AppUtil extends com.prisalin.fileoperation.util.AppUtil {
}
