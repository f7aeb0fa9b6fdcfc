/*
 * Stand-in for the app's own server and for Baidu's coordinate service, neither of which can be had
 * here; it is test code, kept out of the app's classes. It listens on this machine at the port of
 * Common.url and
 *  - serves the files of the folder it is given (version.json, the APKs, pages);
 *  - takes the picture upload at medical/medical.php, stores it under attachment/ in that folder and
 *    answers {"txname": "<stored name>"};
 *  - answers /geoconv/v1/?coords=x,y (the JVM's http.proxyHost points Baidu's host here) by converting
 *    the AMap (GCJ-02) point to Baidu's BD-09: {"status":0,"result":[{"x":…,"y":…}]}.
 */
package com.mlf.server;

import com.mlf.toolkit.Common;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StandInServer implements HttpHandler {

    private static HttpServer server;
    private static volatile File root;

    /** Serves folder from now on, starting the server on Common.url's port the first time. */
    public static synchronized void serve(File folder) throws IOException {
        root = folder;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Common.url).getPort()), 0);
            server.createContext("/", new StandInServer());
            server.start();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        byte[] body = readAll(exchange.getRequestBody());
        if (uri.contains("medical/medical.php")) {
            answer(exchange, 200, ("{\"txname\": \"" + store(body) + "\"}").getBytes(StandardCharsets.UTF_8));
        } else if (uri.contains("/geoconv/")) {
            // The conversion is always from GCJ-02, and the from, to and ak parameters are
            // ignored; Baidu's geoconv service requires an ak key and reads from (by default
            // WGS-84) and to in order to choose the conversion.
            String[] xy = exchange.getRequestURI().getQuery().replaceAll(".*coords=([^&]*).*", "$1").split(",");
            double x = Double.parseDouble(xy[0]), y = Double.parseDouble(xy[1]);
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
            String json = "{\"status\":0,\"result\":[{\"x\":" + (z * Math.cos(theta) + 0.0065)
                    + ",\"y\":" + (z * Math.sin(theta) + 0.006) + "}]}";
            answer(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(root, exchange.getRequestURI().getPath().replace("..", ""));
            answer(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        }
    }

    /* Keeps the file part of a multipart/form-data body. */
    private static String store(byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        File dir = new File(root, "attachment");
        dir.mkdirs();
        File file = File.createTempFile("txpic", ".png", dir);
        Files.write(file.toPath(), java.util.Arrays.copyOfRange(body, start, end));
        return file.getName();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
