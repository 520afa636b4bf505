/*
 * Permission helpers built on EasyPermissions: a camera check, the storage permission set, and a
 * dialog that sends the user to this app's system settings page when a permission can no longer be
 * requested from within the app.
 */
package com.liulishuo.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtil {
    /**
     * True while the camera permission is not granted, so it has to be asked for first.
     */
    public static boolean shouldRequestCameraPermission(Context context) {
        return !EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA);
    }

    /**
     * A new array is built on each call, so a caller may change it without affecting others.
     */
    public static String[] getStoragePermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Shows at most one dialog, for the first permission in perms that is denied and for which the
     * system would show no rationale, and then returns true. It returns false when every
     * permission is granted or can still be requested with a rationale, and when perms is empty. A
     * denied permission with no rationale is the state after the user declined future prompts, but
     * also the state before the first request.
     */
    public static boolean showSettingsDialog(final Activity activity, @StyleRes int themeResId,
                                             @StringRes int messageResId,
                                             @StringRes int positiveTextResId,
                                             @StringRes int negativeTextResId,
                                             List<String> perms,
                                             final DialogInterface.OnClickListener
                                                     positiveButtonListener,
                                             DialogInterface.OnClickListener
                                                     negativeButtonListener) {
        for (String perm : perms) {
            if (!EasyPermissions.hasPermissions(activity, perm) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                new AlertDialog.Builder(activity, themeResId)
                        .setMessage(messageResId)
                        .setCancelable(false)
                        .setPositiveButton(positiveTextResId,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Go to app settings
                                        Intent intent = new Intent(Settings
                                                .ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The "package" URI points the settings screen at this
                                        // app's own details page.
                                        intent.setData(Uri.fromParts("package",
                                                activity.getPackageName(), null));
                                        activity.startActivity(intent);
                                        // The caller's listener runs after the settings screen is
                                        // launched and receives the same dialog and button id.
                                        if (positiveButtonListener != null) {
                                            positiveButtonListener.onClick(dialog, which);
                                        }
                                    }
                                })
                        .setNegativeButton(negativeTextResId, negativeButtonListener)
                        .create()
                        .show();
                // Returning here stops further dialogs from stacking for the remaining
                // permissions.
                return true;
            }
        }
        return false;
    }
}
