// Stand-in for the Weex checked exception thrown when registering a module fails.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
