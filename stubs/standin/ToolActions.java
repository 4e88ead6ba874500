/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of the debug tools and the home-screen shortcuts.
 */
package standin;

final class ToolActions {
    private ToolActions() {
    }

    static void register(GatewayServer gateway) {
    }
}
