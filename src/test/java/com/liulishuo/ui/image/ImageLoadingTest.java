/*
 * Serves a generated 5×7 PNG from a local HTTP server and checks that the image loader, once its
 * initializer has run, fetches the image and sets a bitmap of that size on an ImageView.
 */
package com.liulishuo.ui.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    @Test
    public void imageFromLocalServerLoadsIntoView() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // TYPE_INT_RGB pixels start at zero, so the image is all black. Only its 5×7 size matters
        // to the checks.
        ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB), "png", out);
        byte[] png = out.toByteArray();
        // Port 0 lets the OS pick a free port, which the URL later reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The content length is declared up front, so the body written must be exactly
            // png.length bytes.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PicassoInitializer.init(app);
            ImageView imageView = new ImageView(app);
            ImageLoading.loadImage(imageView, "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png").attach();

            // The load finishes off the test thread, so the test polls for up to ten seconds. Each
            // round idles the main looper for 50 ms so posted results are delivered, then sleeps
            // so the network side can progress. The height check waits for a bitmap of the served
            // size.
            long deadline = System.currentTimeMillis() + 10_000;
            while (!(imageView.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) imageView.getDrawable()).getBitmap().getHeight() == 7)
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertEquals(5, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
            assertEquals(7, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getHeight());
        } finally {
            // stop(0) closes without waiting for open exchanges. Being in finally, it frees the
            // port even when an assertion fails.
            server.stop(0);
        }
    }
}
