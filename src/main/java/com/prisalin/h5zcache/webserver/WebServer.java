/*
 * NanoHTTPD server bound to localhost that serves files from the offline-package web root. A
 * request path like /shop/a.html maps to shop/a.html under that root.
 */
package com.prisalin.h5zcache.webserver;

import android.content.Context;

import com.prisalin.h5zcache.config.H5ConfigOperate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * 本地 Web 服务：把解压后的离线包目录按 /模块名/路径 提供给网页
 */
public class WebServer extends NanoHTTPD {
    private final File root;

    public WebServer(Context context, int port) {
        super("localhost", port);
        root = H5ConfigOperate.getInstance(context).getWebRoot();
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            // Canonicalizing resolves ".." segments, so the prefix check below sees the real
            // location.
            File file = new File(root, session.getUri()).getCanonicalFile();
            if (file.isDirectory()) {
                // A directory request serves its index.html, so /shop/ returns shop/index.html.
                file = new File(file, "index.html");
            }
            // Paths outside the root and files that do not exist both get a 404.
            if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
            Response response = newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
            // The wildcard CORS header lets pages loaded from other origins fetch these files.
            response.addHeader("Access-Control-Allow-Origin", "*");
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
