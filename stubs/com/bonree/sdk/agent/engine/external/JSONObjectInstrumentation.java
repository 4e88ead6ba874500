// Stand-in for the Bonree APM org.json wrapper: hands on to JSONObject.toString().
package com.bonree.sdk.agent.engine.external;

import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static String toString(JSONObject o) {
        return o.toString();
    }
}
