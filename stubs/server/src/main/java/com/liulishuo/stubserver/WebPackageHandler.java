package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web offline-package service: {@code /config?appId=} lists the packages published, each with
 * its latest version, md5 and offline paths; {@code /package?pid=&version=} answers a bsdiff patch
 * from the version the client holds when the server still has it, else the full zip; both are
 * downloaded from {@code /package/files/}.
 */
final class WebPackageHandler implements HttpHandler {
    private final Map<Integer, List<Version>> packages = new LinkedHashMap<>();

    private static final class Version {
        final String version;
        final byte[] zip;
        final String[] offlinePaths;

        Version(String version, byte[] zip, String[] offlinePaths) {
            this.version = version;
            this.zip = zip;
            this.offlinePaths = offlinePaths;
        }
    }

    /** Publishes a new version of a package; it becomes the latest. */
    synchronized void publish(int pid, String version, byte[] zip, String... offlinePaths) {
        packages.computeIfAbsent(pid, k -> new ArrayList<>()).add(new Version(version, zip, offlinePaths));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + Http.host(exchange) + "/package/files/";
        if (path.equals("/config")) {
            List<Map<String, Object>> config = new ArrayList<>();
            packages.forEach((pid, versions) -> {
                Version latest = versions.get(versions.size() - 1);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("pid", pid);
                item.put("version", latest.version);
                item.put("md5", md5(latest.zip));
                item.put("offlinePath", latest.offlinePaths);
                config.add(item);
            });
            Http.json(exchange, 200, config);
        } else if (path.equals("/package")) {
            int pid = Integer.parseInt(query.get("pid"));
            List<Version> versions = packages.get(pid);
            if (versions == null) {
                Http.status(exchange, 404);
                return;
            }
            Version latest = versions.get(versions.size() - 1);
            boolean patch = find(versions, query.get("version")) != null && !latest.version.equals(query.get("version"));
            String url = patch ? String.format("%s%d_%s_%s.patch", base, pid, query.get("version"), latest.version)
                    : String.format("%s%d_%s.zip", base, pid, latest.version);
            Http.json(exchange, 200, Map.of("type", patch ? 1 : 0, "url", url));
        } else if (path.startsWith("/package/files/")) {
            String file = path.substring("/package/files/".length());
            String[] name = file.substring(0, file.lastIndexOf('.')).split("_");
            List<Version> versions = packages.get(Integer.parseInt(name[0]));
            Version from = versions == null ? null : find(versions, name[1]);
            Version to = versions == null || !file.endsWith(".patch") ? from : find(versions, name[2]);
            if (from == null || to == null) {
                Http.status(exchange, 404);
                return;
            }
            byte[] bytes = from.zip;
            if (from != to) {
                ByteArrayOutputStream patch = new ByteArrayOutputStream();
                try {
                    Diff.diff(from.zip, to.zip, patch);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                bytes = patch.toByteArray();
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            Http.status(exchange, 404);
        }
    }

    private static Version find(List<Version> versions, String version) {
        for (Version v : versions) {
            if (v.version.equals(version)) {
                return v;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], java.nio.charset.StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%32s", new BigInteger(1, digest).toString(16)).replace(' ', '0');
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
