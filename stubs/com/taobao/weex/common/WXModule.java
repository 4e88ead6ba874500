// Stand-in for the Weex module base class (the uni-app SDK's modules build on it); the app calls no member.
package com.taobao.weex.common;

public abstract class WXModule {
}
