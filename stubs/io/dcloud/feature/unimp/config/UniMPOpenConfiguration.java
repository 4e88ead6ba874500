// Stand-in for DCloud's open options (io.dcloud.feature.unimp.config.UniMPOpenConfiguration).
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    /** Data handed to the applet on start. */
    public JSONObject extraData = new JSONObject();
    /** Page to open instead of the home page. */
    public String path;
}
