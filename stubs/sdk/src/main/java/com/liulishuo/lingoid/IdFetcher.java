package com.liulishuo.lingoid;

import android.content.Context;

/**
 * Stand-in for the maker's lingoid library, which reads the device's OAID through the phone
 * maker's identifier service (a device facility that can't be had here): no such service
 * answers, so the OAID stays unknown and no callback arrives.
 */
public class IdFetcher {

    public interface Callback {
        void onError(String message);

        void onFetching();

        void onSuccess(String oaid);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getOaid(Context context) {
        return null;
    }
}
