package com.liulishuo.canary.presentation;

import android.content.Context;

/**
 * Told when the gray release invitation opens and closes.
 */
public abstract class PresentationListener {
    public abstract void onOpen(Context context);

    public abstract void onClose(Context context);
}
