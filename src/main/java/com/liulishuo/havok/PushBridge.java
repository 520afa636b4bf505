package com.liulishuo.havok;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * One push platform (Xiaomi, Huawei). Tokens and messages go back through the PushCallback.
 */
public interface PushBridge {
    void init(@NonNull Application context, PushCallback callback);

    void stop(@NonNull Context context);

    void requireToken(@NonNull Context context);

    boolean setAlias(@NonNull Context context, String alias);

    boolean unsetAlias(@NonNull Context context, String alias);

    void setEnabled(boolean enable);

    @NonNull
    String getName();
}
