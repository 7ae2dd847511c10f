package com.taltavik.standins;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * STAND-IN for the servers behind the code's {@code *.example} hosts (live-ops events, leaderboards,
 * asset bundles, server-side ads, offer wall pages). Nothing leaves the machine: a URL such as
 * {@code https://events.example/DynamicConfiguration/LiveOpsEvents/} is rewritten by {@link #resolve}
 * to {@code <example.hosts>/events.example/DynamicConfiguration/LiveOpsEvents/}, where the setting
 * {@code example.hosts} (system property, default {@code http://localhost:8765}) points at this machine.
 * When it points at localhost, a small HTTP server in this process answers from local files under
 * {@code servers/<host>/<path>} under the game files (assets/, the working directory) (a path ending in "/" reads {@code index.json}); a missing
 * file answers 404.
 */
public final class ExampleHosts {
    public static final String SETTING = "example.hosts";
    private static HttpServer server;

    private ExampleHosts() {
    }

    public static String base() {
        return System.getProperty(SETTING, "http://localhost:8765");
    }

    /** Rewrites a {@code *.example} URL to the local base; any other URL is returned unchanged. */
    public static String resolve(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (host == null || !host.endsWith(".example")) {
                return url;
            }
            startIfLocal();
            String rest = url.substring(url.indexOf(host) + host.length());
            return base() + "/" + host + rest;
        } catch (Exception e) {
            return url;
        }
    }

    /** Starts the in-process file server once when the setting names localhost. */
    public static synchronized void startIfLocal() throws IOException {
        URI b = URI.create(base());
        if (server != null || !"localhost".equals(b.getHost())) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", b.getPort() < 0 ? 80 : b.getPort()), 0);
        } catch (java.net.BindException e) {
            // Already served: another copy of this class (a Robolectric sandbox loads its own) holds the port.
            return;
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/")) {
                path += "index.json";
            }
            File f = new File(root(), path);
            byte[] body = f.isFile() && !path.contains("..") ? Files.readAllBytes(f.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.setExecutor(null);
        server.start();
    }

    private static File root() {
        return new File(System.getProperty("example.hosts.dir", "servers"));
    }
}
