/*
 * Makes a view copy a fixed text on long press, using the text as both clip label and content,
 * then shows a toast.
 */
package com.liulishuo.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.liulishuo.sdk.ResourceIds;
import com.liulishuo.sdk.toast.ToastHelper;

public class ClipboardHelper {

    /**
     * A long press on the view copies the text and says so in a toast.
     */
    public static void setCopyOnLongClick(View view, final String text) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Context context = v.getContext();
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Without a clipboard service the press is not consumed, so other long-press
                // handling still runs.
                if (clipboard == null) {
                    return false;
                }
                clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
                ToastHelper.showTextRes(context, ResourceIds.StringIds.sdk_copy_to_clipboard);
                return true;
            }
        });
    }
}
