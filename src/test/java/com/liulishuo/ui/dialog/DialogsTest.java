/*
 * Opens each kind of dialog the UI module offers on a live toolbar activity and checks that it
 * shows, displays the expected text and closes. The dialogs are the progress dialog, the
 * loading-dialog helper, a blur-backed dialog subclass, the simple alert from the extension helper
 * and the plan guide dialog. The alert and guide checks click a button, then idle the main looper
 * before checking the callback and the dismissal.
 */
package com.liulishuo.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.liulishuo.ui.R;
import com.liulishuo.ui.activity.ToolbarActivity;
import com.liulishuo.ui.dialog.progress.ProgressDialog;
import com.liulishuo.ui.extension.UiExtensionsKtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * A minimal blur dialog with a toast layout and fixed text, so the test can check that its
     * background image view gets a drawable on show.
     */
    private static class TipDialog extends BlurBackgroundDialog {
        TipDialog(Activity activity) {
            super(activity);
            setContentView(R.layout.block_toast_view);
            ((TextView) findViewById(R.id.toast_txt)).setText("Blurred tip");
        }
    }

    @Test
    public void dialogsOpenShowTheirTextAndClose() {
        ActivityController<ToolbarActivity> controller = Robolectric.buildActivity(ToolbarActivity.class).setup();
        ToolbarActivity activity = controller.get();

        // With no message set, the message view is expected to stay GONE.
        ProgressDialog progress = ProgressDialog.createDialog(activity, false);
        progress.show();
        assertTrue(progress.isShowing());
        assertEquals(View.GONE, progress.findViewById(R.id.message_text).getVisibility());
        progress.dismiss();
        assertFalse(progress.isShowing());

        // The helper both creates and shows the dialog, putting the given text into the message
        // view.
        LoadingDialog loading = LoadingDialogs.show(activity, "Loading chapter");
        assertTrue(loading.isShowing());
        assertEquals("Loading chapter", ((TextView) loading.findViewById(R.id.message_text)).getText().toString());
        loading.dismiss();
        assertFalse(loading.isShowing());

        TipDialog tip = new TipDialog(activity);
        tip.show();
        assertTrue(tip.isShowing());
        assertEquals("Blurred tip", ((TextView) tip.findViewById(R.id.toast_txt)).getText().toString());
        assertNotNull(((ImageView) tip.findViewById(R.id.iv_background)).getDrawable());
        tip.dismiss();
        assertFalse(tip.isShowing());

        AtomicBoolean clicked = new AtomicBoolean();
        // Arguments are title, message, positive label and listener, then an empty negative label
        // with a null listener and a final true flag. Only the positive button is clicked.
        AlertDialog alert = UiExtensionsKtKt.showSimpleViraAlert(activity, "Notice", "Saved", "OK",
                (dialog, which) -> clicked.set(true), "", null, true);
        assertEquals("Saved", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked.get());
        assertFalse(alert.isShowing());

        AtomicBoolean dismissed = new AtomicBoolean();
        // The guide type decides the title shown, here the review-words string. The dismiss
        // callback returns null because, from Java, a Kotlin callback must return a value.
        PlanGuideDialog guide = new PlanGuideDialog(new PlanGuideInfo(PlanGuideType.REVIEW_WORDS, new StudyPlanGuideDot(1, 2, 3, 4)),
                activity, () -> {
            dismissed.set(true);
            return null;
        });
        guide.show();
        assertEquals(activity.getString(R.string.review_words_title), ((TextView) guide.findViewById(R.id.plan_title_txt)).getText().toString());
        guide.findViewById(R.id.know_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed.get());
        assertFalse(guide.isShowing());
        controller.pause().stop().destroy();
    }
}
