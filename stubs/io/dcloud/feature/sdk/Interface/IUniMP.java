// Stand-in for DCloud's running mini-program handle (io.dcloud.feature.sdk.Interface.IUniMP).
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    String getAppid();

    /** The page the applet was opened at (UniMPOpenConfiguration.path), null for its home page. */
    String getCurrentPageUrl();

    boolean isRuning();

    void showUniMP();

    void hideUniMP();

    void closeUniMP();

    boolean sendUniMPEvent(String event, Object data);
}
