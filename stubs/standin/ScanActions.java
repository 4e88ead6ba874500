/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of scan to log in on the web, the IDaaS identity server and the entry for other apps.
 */
package standin;

final class ScanActions {
    private ScanActions() {
    }

    static void register(GatewayServer gateway) {
    }
}
