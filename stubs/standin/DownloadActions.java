/*
 * Part of the gateway stand-in (see GatewayServer): the actions and routes of downloads, documents, sharing, the app store and the app update.
 * /files/{name} serves the files put in FILES (documents, apks of the app store and the app update), whole or by an
 * HTTP Range ("bytes=from-[to]", answered 206 with Content-Range) so a paused download resumes; an unknown name is
 * answered 404.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public final class DownloadActions {
    /** The files served under /files/, by name. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private DownloadActions() {
    }

    /** Puts a file under /files/name; returns its path on the server. */
    public static String serve(String name, byte[] bytes) {
        FILES.put(name, bytes);
        return "/files/" + name;
    }

    static void register(GatewayServer gateway) {
        gateway.route("/files/", session -> {
            String name = session.getUri().substring("/files/".length());
            byte[] bytes = FILES.get(name);
            if (bytes == null) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found: " + name);
            }
            String mime = NanoHTTPD.getMimeTypeForFile(name);
            String range = session.getHeaders().get("range");
            int from = 0, to = bytes.length - 1;
            if (range != null && range.startsWith("bytes=")) {
                String[] parts = range.substring(6).split("-", -1);
                from = Integer.parseInt(parts[0].trim());
                if (parts.length > 1 && !parts[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(parts[1].trim()));
                if (from > to) {
                    NanoHTTPD.Response r = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE,
                            "text/plain", "");
                    r.addHeader("Content-Range", "bytes */" + bytes.length);
                    return r;
                }
            }
            int length = to - from + 1;
            NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(
                    range == null ? NanoHTTPD.Response.Status.OK : NanoHTTPD.Response.Status.PARTIAL_CONTENT, mime,
                    new ByteArrayInputStream(bytes, from, length), length);
            response.addHeader("Accept-Ranges", "bytes");
            // no kept-alive connection outlives this server (a test class stops it and the next starts another)
            response.closeConnection(true);
            if (range != null) response.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            return response;
        });
    }
}
