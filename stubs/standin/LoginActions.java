/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of the login paths (SMS code, face, fingerprint, gesture, DingTalk, one-key, device binding).
 */
package standin;

final class LoginActions {
    private LoginActions() {
    }

    static void register(GatewayServer gateway) {
    }
}
