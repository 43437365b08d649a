/*
 * Stand-in for the Zenvovel ad server: a tiny HTTP server on 127.0.0.1 (a free port) that
 * answers GET /ads?zone=<zone> with the file <zone>.json of its folder (200), or 204, no fill,
 * for a zone it has no file for; any other path is 404. Started by tests and the SDK example,
 * never by the SDK, whose server address is the setting server_url.
 */
package com.zenvovel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {
    private final File folder;
    private final HttpServer server;

    public AdServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String zone = null;
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("zone=")) {
                zone = parameter.substring(5);
            }
        }
        File ad = zone == null || !zone.matches("[\\w-]+") ? null : new File(folder, zone + ".json");
        if (!"/ads".equals(exchange.getRequestURI().getPath())) {
            exchange.sendResponseHeaders(404, -1);
        } else if (ad == null || !ad.isFile()) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] body = Files.readAllBytes(ad.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The address to give the SDK as its server_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
