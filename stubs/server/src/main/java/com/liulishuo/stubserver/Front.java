package com.liulishuo.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The port the app talks to: a websocket upgrade to the scorer's path is served by {@link ScorerSocket}
 * (the JDK's HTTP server can't hand over its connections), every other connection is relayed as is to
 * the HTTP server behind.
 */
final class Front {
    private final ServerSocket socket;
    private final int target;

    Front(int port, int target) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.target = target;
        daemon(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            String text = head.toString(StandardCharsets.ISO_8859_1);
            if (ScorerSocket.isUpgrade(text)) {
                new ScorerSocket(c, text).run();
                return;
            }
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), target)) {
                upstream.getOutputStream().write(head.toByteArray());
                daemon(() -> relay(in, upstream));
                relay(upstream.getInputStream(), c);
            }
        } catch (Exception ignored) {
        }
    }

    private static void relay(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = from.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-front");
        thread.setDaemon(true);
        thread.start();
    }
}
