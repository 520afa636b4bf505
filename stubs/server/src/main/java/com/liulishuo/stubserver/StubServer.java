package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's servers, on 127.0.0.1. Each area of the API is one HttpHandler class beside
 * this one, registered in {@link #start(int)} under its path prefix.
 */
public final class StubServer {
    private final HttpServer server;
    private final Accounts accounts = new Accounts();
    private final AuthHandler auth = new AuthHandler(accounts);
    private final DataEventHandler dataEvents = new DataEventHandler(accounts);

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the given port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        register(server, ThanosApi.PREFIX, new ThanosApi());
        register(server, "/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        StubServer stub = new StubServer(server);
        register(server, "/config/", new ConfigHandler(stub.accounts));
        register(server, "/api/russell/token/refresh", stub.auth);
        register(server, "/api/v2/system_time", new TimeHandler());
        register(server, "/api/v2/ab", new AbTestHandler(stub.accounts));
        register(server, "/api/vira/data_events", stub.dataEvents);
        register(server, "/api/v2/data_event", stub.dataEvents);
        register(server, "/p/", new TinkerPatchHandler());
        register(server, "/ums/", new UmsHandler());
        register(server, "/api/v1/havok/", new PushHandler());
        register(server, "/api/v1/canary", new CanaryHandler());
        server.start();
        return stub;
    }

    private static void register(HttpServer server, String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Accounts accounts() {
        return accounts;
    }

    /** How many token refreshes were asked for. */
    public int refreshCount() {
        return auth.refreshes.get();
    }

    /** The number of study-time metas in each accepted data-event upload, in order. */
    public java.util.List<Integer> dataEventUploads() {
        return dataEvents.uploads;
    }

    /** How many of the accepted data-event uploads came gzip-encoded. */
    public int gzippedDataEventUploads() {
        return dataEvents.gzipped.get();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.baseUrl());
    }
}
