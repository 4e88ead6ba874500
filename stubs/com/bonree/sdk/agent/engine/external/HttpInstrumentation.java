// Stand-in for the Bonree APM URLConnection wrapper: hands the connection back unchanged.
package com.bonree.sdk.agent.engine.external;

import java.net.URLConnection;

public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
