// Stand-in for the Bonree APM click trace hooks: tracing is not recorded, each call does nothing.
package com.bonree.sdk.agent.engine.external;

public class MethodInfo {
    public static void onClickEventEnter(Object view, Object owner) {}
    public static void onClickEventEnd() {}
}
