/*
 * Boots the configured Application against a local stub server and waits for the remote config to
 * load. It then starts the launcher activity, and after it each activity the app starts, until
 * none is pending. The last screen is drawn with native graphics into a PNG: the latest dialog if
 * one is showing, otherwise the activity. The visible texts of the activity and of any showing
 * dialog are printed. The server is stopped in a finally block, so it ends even when boot or
 * drawing fails.
 */
package com.liulishuo.vira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.appconfig.core.AppConfig;
import com.liulishuo.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the stand-in server, boots the app the way Android does (the
 * manifest's Application, then the launcher activity), follows the activities the app starts, prints
 * the screen reached and saves a screenshot of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ViraTinkerApplication.class)
public class AppStart {
    private static StubServer server;

    /** Before the Application boots: the stand-in server, and the app's config setting pointing at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("vira.config.url", server.baseUrl() + "config/");
    }

    @Test
    public void start() throws Exception {
        try {
            // Polls up to 500 times, 20 ms apart (about ten seconds), for a value under "neo". If
            // none arrives, the test still goes on and prints null as the host.
            for (int i = 0; i < 500 && AppConfig.createContainer().getString("neo") == null; i++) Thread.sleep(20);
            System.out.println("Config: " + AppConfig.getInternalEnv2().getCurrentEnvironment() + ", hosts at " + AppConfig.createContainer().getString("neo"));
            Application app = RuntimeEnvironment.getApplication();
            // Uses the package's launcher intent, as the system does, rather than naming the first
            // activity.
            Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Each launch may start further activities. getNextStartedActivity takes them one at a
            // time, so the loop stops at the first screen that starts nothing more.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                activity = launch(next);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog still showing covers the activity, so its window becomes the screenshot
            // target.
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            // The activity's texts are always collected. The dialog's are added only when the
            // dialog is the target, so no tree is walked twice.
            if (screen != activity.getWindow().getDecorView()) collectTexts(screen, texts);
            System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            System.out.println("Texts: " + texts);
            // Each side is at least 1 pixel because createBitmap rejects a zero size, as with a
            // view never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, where a target folder must
            // exist for the write to succeed.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent's component names the activity class, and asSubclass throws if that class is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible. Idling the main
        // looper then runs the tasks those steps posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Invisible or gone views are skipped along with all their children, so only text on
        // screen is listed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
