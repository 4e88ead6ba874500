/*
 * Registers a WXModule class under a name with UniSDKEngine, wrapping the checked WXException in a
 * RuntimeException so callers need no try block.
 */
package com.prisalin.uniapp.core;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class ModuleManager {
    public static void registerUniModule(String name, Class<? extends WXModule> moduleClass) {
        try {
            UniSDKEngine.registerModule(name, moduleClass);
        } catch (WXException e) {
            throw new RuntimeException(e);
        }
    }
}
