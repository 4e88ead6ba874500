/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of the main screen and the nav header (register check, IDaaS login, accounts, location and IP checks, header data).
 */
package standin;

final class HomeActions {
    private HomeActions() {
    }

    static void register(GatewayServer gateway) {
    }
}
