/*
 * flutter_boost's record passes each lifecycle step and container result on to the Dart side; this
 * stub sends nothing, and its result, intent, permission and memory callbacks do nothing.
 */
package com.idlefish.flutterboost.containers;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.idlefish.flutterboost.interfaces.IOperateSyncer;
import java.util.Map;

/**
 * Stand-in for flutter_boost's container record (no Dart code runs here): it keeps the container's
 * state; back closes the page, which is the container's only route.
 */
class ContainerRecord implements IOperateSyncer {
    static final int STATE_CREATED = 1;
    static final int STATE_APPEAR = 2;
    static final int STATE_DISAPPEAR = 3;
    static final int STATE_DESTROYED = 4;

    private final Fragment fragment;
    int state;

    ContainerRecord(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreate() {
        state = STATE_CREATED;
    }

    @Override
    public void onAppear() {
        state = STATE_APPEAR;
    }

    @Override
    public void onDisappear() {
        state = STATE_DISAPPEAR;
    }

    @Override
    public void onDestroy() {
        state = STATE_DESTROYED;
    }

    @Override
    public void onBackPressed() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onContainerResult(int requestCode, int resultCode, Map<String, Object> result) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
