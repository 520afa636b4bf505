package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The monitoring (Thanos) server: GET config answers the SDK's settings with this server as its host;
 * POST upload takes a multipart log file of length-prefixed Thanos messages and keeps one line per
 * message ("ClientLog level tag: body", "ClientError domain code: description", or the message name).
 */
public final class ThanosApi implements HttpHandler {
    static final String PREFIX = "/thanos";

    private static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    /** The messages uploaded so far, one line each. */
    public static List<String> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        String answer;
        if (path.equals("/config")) {
            JsonObject config = new JsonObject();
            config.addProperty("host", "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX);
            config.addProperty("heartbeatInterval", 60);
            config.addProperty("logFileMaxSize", 500 * 1024);
            config.addProperty("logFileValidTimeInterval", 60 * 60 * 24 * 5);
            answer = config.toString();
        } else if (path.equals("/upload") && "POST".equals(exchange.getRequestMethod())) {
            List<String> lines = new ArrayList<>();
            try {
                byte[] file = filePart(body);
                for (int[] pos = {0}; pos[0] < file.length; ) {
                    int length = (int) varint(file, pos);
                    if (length < 0 || pos[0] + length > file.length) throw new IOException("torn record");
                    lines.add(describe(file, pos[0], pos[0] + length));
                    pos[0] += length;
                }
                RECEIVED.addAll(lines);
                answer = "{\"received\":" + lines.size() + "}";
            } catch (IOException | RuntimeException e) {
                status = 400;
                answer = "{\"error\":\"" + e.getMessage() + "\"}";
            }
        } else {
            status = 404;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One Thanos message: 2 message_name, 3 message_bytes. */
    private static String describe(byte[] b, int from, int to) throws IOException {
        Object[] thanos = fields(b, from, to, 3);
        String name = string(b, thanos[2]);
        int[] inner = (int[]) thanos[3];
        if (inner == null) return name;
        if (name.equals("ClientLog")) {
            // 1 log_level, 2 message_body, 8 tag
            Object[] log = fields(b, inner[0], inner[1], 8);
            return name + " " + log[1] + " " + string(b, log[8]) + ": " + string(b, log[2]);
        }
        if (name.equals("ClientError")) {
            // 1 domain, 2 code, 3 error_description
            Object[] error = fields(b, inner[0], inner[1], 3);
            return name + " " + string(b, error[1]) + " " + error[2] + ": " + string(b, error[3]);
        }
        return name;
    }

    /** Field values by tag up to maxTag: a Long for a varint, {start, end} for a length-delimited field. */
    private static Object[] fields(byte[] b, int from, int to, int maxTag) throws IOException {
        Object[] values = new Object[maxTag + 1];
        int[] pos = {from};
        while (pos[0] < to) {
            long key = varint(b, pos);
            int tag = (int) (key >>> 3);
            Object value;
            switch ((int) (key & 7)) {
                case 0: value = varint(b, pos); break;
                case 1: value = null; pos[0] += 8; break;
                case 2: {
                    int length = (int) varint(b, pos);
                    value = new int[] {pos[0], pos[0] + length};
                    pos[0] += length;
                    break;
                }
                case 5: value = null; pos[0] += 4; break;
                default: throw new IOException("bad wire type");
            }
            if (pos[0] > to) throw new IOException("truncated message");
            if (tag <= maxTag && value != null) values[tag] = value;
        }
        return values;
    }

    private static String string(byte[] b, Object range) {
        if (!(range instanceof int[])) return "";
        int[] r = (int[]) range;
        return new String(b, r[0], r[1] - r[0], StandardCharsets.UTF_8);
    }

    private static long varint(byte[] b, int[] pos) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) throw new IOException("truncated varint");
            byte x = b[pos[0]++];
            result |= (long) (x & 0x7F) << shift;
            if ((x & 0x80) == 0) return result;
        }
        throw new IOException("bad varint");
    }

    /** The content of the first part of a multipart/form-data body. */
    private static byte[] filePart(byte[] body) throws IOException {
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd < 0) throw new IOException("not multipart");
        byte[] boundary = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), lineEnd) + 4;
        int end = indexOf(body, boundary, start);
        if (start < 4 || end < 0) throw new IOException("no file part");
        byte[] file = new byte[end - start];
        System.arraycopy(body, start, file, 0, file.length);
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
