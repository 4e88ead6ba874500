/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of messages, push and the user's own settings.
 */
package standin;

final class UserActions {
    private UserActions() {
    }

    static void register(GatewayServer gateway) {
    }
}
