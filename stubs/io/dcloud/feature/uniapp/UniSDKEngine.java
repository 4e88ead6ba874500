// Stand-in for DCloud's module/component registry (io.dcloud.feature.uniapp.UniSDKEngine): keeps what is
// registered, and calls a module's @UniJSMethod by name the way an applet page would.
package io.dcloud.feature.uniapp;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class UniSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends UniComponent>> COMPONENTS = new ConcurrentHashMap<>();

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) throw new WXException("module name and class are needed");
        MODULES.put(name, moduleClass);
    }

    public static void registerComponent(String name, Class<? extends UniComponent> componentClass) throws WXException {
        if (name == null || componentClass == null) throw new WXException("component name and class are needed");
        COMPONENTS.put(name, componentClass);
    }

    public static Class<? extends UniComponent> getComponent(String name) {
        return COMPONENTS.get(name);
    }

    /** Calls method of the module registered as name on the page instance; returns what the method returns. */
    public static Object callModuleMethod(UniSDKInstance instance, String name, String method, Object... args) throws Exception {
        Class<? extends WXModule> cls = MODULES.get(name);
        if (cls == null) throw new WXException("module not registered: " + name);
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class) && m.getParameterTypes().length == args.length) {
                return m.invoke(instance.module(name, cls), args);
            }
        }
        throw new WXException("no method " + method + " in module " + name);
    }
}
