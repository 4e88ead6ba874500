/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of downloads, documents, sharing, the app store and the app update.
 */
package standin;

final class DownloadActions {
    private DownloadActions() {
    }

    static void register(GatewayServer gateway) {
    }
}
