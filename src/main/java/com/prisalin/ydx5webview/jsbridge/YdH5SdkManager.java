/*
 * Process-wide holder for the bridge's network implementation, one encryption object per protocol
 * number, and a map of values for each page key.
 */
package com.prisalin.ydx5webview.jsbridge;

import android.util.SparseArray;

import com.prisalin.ydx5webview.jsbridge.net.AbstractH5Net;
import com.prisalin.ydx5webview.jsbridge.net.H5Encryption;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 SDK 全局设置：网络实现、加解密、按页面缓存的数据
 */
public class YdH5SdkManager {
    private static final YdH5SdkManager INSTANCE = new YdH5SdkManager();
    private AbstractH5Net h5Net;
    private final SparseArray<H5Encryption> encryptionMap = new SparseArray<>();
    /**
     * Page maps are created on demand by getPageCache and removed only by removePageCache.
     */
    private final Map<Integer, Map<String, Object>> pageCache = new HashMap<>();

    public static YdH5SdkManager getInstance() {
        return INSTANCE;
    }

    public void setH5Net(AbstractH5Net h5Net) {
        this.h5Net = h5Net;
    }

    public AbstractH5Net getH5Net() {
        return h5Net;
    }

    public void setH5EncryptionMap(int protocol, H5Encryption encryption) {
        // Putting a protocol again replaces its encryption, and a protocol that was never set
        // reads as null.
        encryptionMap.put(protocol, encryption);
    }

    public H5Encryption getH5Encryption(int protocol) {
        return encryptionMap.get(protocol);
    }

    public synchronized Map<String, Object> getPageCache(int pageKey) {
        // The first request for a key makes an empty map, and later requests for that key return
        // the same map. Values put in by one caller are therefore seen by the next, until
        // removePageCache.
        Map<String, Object> cache = pageCache.get(pageKey);
        if (cache == null) {
            cache = new HashMap<>();
            pageCache.put(pageKey, cache);
        }
        return cache;
    }

    public synchronized void removePageCache(int pageKey) {
        pageCache.remove(pageKey);
    }
}
