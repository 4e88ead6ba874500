/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of register, real-name verification and the face service.
 */
package standin;

final class RegisterActions {
    private RegisterActions() {
    }

    static void register(GatewayServer gateway) {
    }
}
