// Stand-in for the Bonree APM X5 WebView progress hook: tracing is not recorded, it does nothing.
package com.bonree.sdk.agent.engine.external;

import com.tencent.smtt.sdk.WebView;

public class X5WebViewInstrumentation {
    public static void setProgressChanged(WebView view, int progress) {}
}
