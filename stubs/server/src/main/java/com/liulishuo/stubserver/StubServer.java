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
    private final AuthHandler auth;

    private StubServer(HttpServer server, AuthHandler auth) {
        this.server = server;
        this.auth = auth;
    }

    /** Starts on the given port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        register(server, "/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        AuthHandler auth = new AuthHandler();
        register(server, "/api/russell/", auth);
        server.start();
        return new StubServer(server, auth);
    }

    private static void register(HttpServer server, String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The sign-in server's state, for tests that play the user's phone or the clock. */
    public AuthHandler auth() {
        return auth;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.baseUrl());
    }
}
