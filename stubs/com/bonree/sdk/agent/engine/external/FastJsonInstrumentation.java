// Stand-in for the Bonree APM fastjson wrappers: each hands on to com.alibaba.fastjson.JSON.
package com.bonree.sdk.agent.engine.external;

import com.alibaba.fastjson.JSON;

public class FastJsonInstrumentation {
    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static String toJSONString(Object o) {
        return JSON.toJSONString(o);
    }
}
