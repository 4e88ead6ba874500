/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of applets (uni-app): applet list, lookup and packages.
 */
package standin;

final class AppletActions {
    private AppletActions() {
    }

    static void register(GatewayServer gateway) {
    }
}
