package com.prisalin.ydbox.common.constant;

/**
 * 描述：SharedPreferences 键
 */
public class SpKey {
    /**
     * 记录uniformId
     */
    public static final String UNIFORMID = "uniformId";

    /**
     * 记录gesture_uniformId
     */
    public static final String GESTURE_UNIFORMID = "gesture_uniformId";

    /**
     * 记录lock
     */
    public static final String LOCK = "lock";
}
