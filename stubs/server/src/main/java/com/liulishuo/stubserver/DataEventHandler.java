package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /api/vira/data_events and /api/v2/data_event: study-time events as protobuf (DataEvent,
 * field 1 packing the repeated metas in its field 1). Each accepted upload is kept with the number
 * of metas it carried (and gzip ones counted); a body that is no such message is refused with 400.
 */
final class DataEventHandler implements HttpHandler {
    private final Accounts accounts;
    final List<Integer> uploads = new CopyOnWriteArrayList<>();
    final java.util.concurrent.atomic.AtomicInteger gzipped = new java.util.concurrent.atomic.AtomicInteger();

    DataEventHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (accounts.authorized(exchange) == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        byte[] body = Http.body(exchange);
        int metas;
        try {
            byte[] packed = field1(body, 0, body.length);
            metas = packed == null ? 0 : count(packed);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            Http.json(exchange, 400, Map.of("success", false, "error", "malformed event"));
            return;
        }
        uploads.add(metas);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            gzipped.incrementAndGet();
        }
        Http.json(exchange, 200, Map.of("success", true));
    }

    /** The last length-delimited field 1 of a message, or null. */
    private static byte[] field1(byte[] b, int from, int to) {
        byte[] found = null;
        int[] pos = {from};
        while (pos[0] < to) {
            long key = varint(b, pos);
            int len = skip(b, pos, (int) (key & 7));
            if (key >>> 3 == 1 && (key & 7) == 2) {
                found = java.util.Arrays.copyOfRange(b, pos[0] - len, pos[0]);
            }
        }
        return found;
    }

    private static int count(byte[] b) {
        int n = 0;
        int[] pos = {0};
        while (pos[0] < b.length) {
            long key = varint(b, pos);
            skip(b, pos, (int) (key & 7));
            if (key >>> 3 == 1) {
                n++;
            }
        }
        return n;
    }

    /** Moves past a field's value; returns its length when length-delimited. */
    private static int skip(byte[] b, int[] pos, int wireType) {
        switch (wireType) {
            case 0: varint(b, pos); return 0;
            case 1: pos[0] += 8; return 0;
            case 5: pos[0] += 4; return 0;
            case 2:
                int len = (int) varint(b, pos);
                if (len < 0 || pos[0] + len > b.length) throw new IllegalArgumentException();
                pos[0] += len;
                return len;
            default: throw new IllegalArgumentException("wire type " + wireType);
        }
    }

    private static long varint(byte[] b, int[] pos) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte x = b[pos[0]++];
            value |= (long) (x & 0x7f) << shift;
            if ((x & 0x80) == 0) return value;
        }
    }
}
