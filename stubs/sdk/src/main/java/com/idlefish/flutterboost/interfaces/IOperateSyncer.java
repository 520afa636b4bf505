package com.idlefish.flutterboost.interfaces;

import android.content.Intent;
import java.util.Map;

/** Stand-in for flutter_boost's container syncer: the container's lifecycle as the Flutter side sees it. */
public interface IOperateSyncer {
    void onCreate();

    void onAppear();

    void onDisappear();

    void onDestroy();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onContainerResult(int requestCode, int resultCode, Map<String, Object> result);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onLowMemory();

    void onTrimMemory(int level);
}
