/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of applets (uni-app): applet list, lookup and packages.
 * The WT gateway's app store answers appstore.appstore.h5.pub.getUniappList (the applets published for the app key)
 * and appstore.appstore.h5.pub.getUniappInfo (a preview QR's pid); /applets/{appId}_V{version}.wgt serves a wgt (zip)
 * built from the published applet.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

public final class AppletActions {
    /** Published applets by appId: appId, appName, versionName, minAppVersion, type. */
    public static final Map<String, Map<String, Object>> APPLETS = new ConcurrentHashMap<>();
    /** Preview QR pids -> appId. */
    public static final Map<String, String> PREVIEWS = new ConcurrentHashMap<>();

    private AppletActions() {
    }

    /** Publishes an applet (a newer version replaces the older one); returns its record. */
    public static Map<String, Object> publish(String appId, String appName, String versionName, String minAppVersion) {
        Map<String, Object> applet = new LinkedHashMap<>();
        applet.put("appId", appId);
        applet.put("appName", appName);
        applet.put("versionName", versionName);
        applet.put("minAppVersion", minAppVersion);
        applet.put("type", "uni-app");
        APPLETS.put(appId, applet);
        return applet;
    }

    /** A preview QR for a published applet: its pid. */
    public static String preview(String appId) {
        String pid = "P" + Math.abs(appId.hashCode()) + "-" + PREVIEWS.size();
        PREVIEWS.put(pid, appId);
        return pid;
    }

    private static Map<String, Object> dto(Map<String, Object> applet, GatewayServer.Call call) {
        Map<String, Object> dto = new LinkedHashMap<>(applet);
        dto.put("wgtUrl", "http://" + call.headers.get("host") + "/applets/" + applet.get("appId") + "_V"
                + applet.get("versionName") + ".wgt");
        return dto;
    }

    static void register(GatewayServer gateway) {
        gateway.on("appstore.appstore.h5.pub.getUniappList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> applet : APPLETS.values()) list.add(dto(applet, call));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uniapps", list);
            return GatewayServer.ok(data);
        });
        gateway.on("appstore.appstore.h5.pub.getUniappInfo", call -> {
            String appId = call.str("pid") == null ? null : PREVIEWS.get(call.str("pid"));
            Map<String, Object> applet = appId == null ? null : APPLETS.get(appId);
            return applet == null ? GatewayServer.fail(404, "小程序不存在") : GatewayServer.ok(dto(applet, call));
        });
        gateway.route("/applets/", session -> {
            String name = session.getUri().substring("/applets/".length());
            int v = name.lastIndexOf("_V");
            Map<String, Object> applet = v < 0 ? null : APPLETS.get(name.substring(0, v));
            if (applet == null || !name.equals(applet.get("appId") + "_V" + applet.get("versionName") + ".wgt")) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "no " + name);
            }
            byte[] wgt = wgt(applet);
            NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                    "application/zip", new ByteArrayInputStream(wgt), wgt.length);
            response.closeConnection(true);
            return response;
        });
    }

    /** The applet's package: manifest.json and index.html under www/. */
    private static byte[] wgt(Map<String, Object> applet) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"id\":\"" + applet.get("appId") + "\",\"name\":\"" + applet.get("appName")
                    + "\",\"version\":{\"name\":\"" + applet.get("versionName") + "\"}}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("www/index.html"));
            zip.write(("<html><title>" + applet.get("appName") + "</title></html>").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
