/*
 * Lets an activity or fragment take a photo with the camera app or pick one through a gallery
 * chooser, and turns the outcome into a file Uri. openCamera or openGallery starts the external
 * activity through startActivityForResult. pickPhoto later resolves the returned data on a worker
 * thread and hands the Uri back on the main thread through deliverResult. portraitPath and
 * pendingUri are the state shared between launch and pickup: a non-empty portraitPath marks a
 * camera shot, and saveState and restoreState carry both across recreation of the host. Document
 * Uris chosen from the gallery are copied into the same cache directory the camera writes to.
 */
package com.liulishuo.vira.mine.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.liulishuo.brick.R;
import com.liulishuo.sdk.util.PermissionUtil;
import com.liulishuo.brick.vendor.UriCallbacks;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoPicker implements UriCallbacks {
    /**
     * Request codes for the two launches and the permission request; only the permission code is
     * checked inside this class.
     */
    private static final int REQUEST_CODE_CAMERA = 11001;
    private static final int REQUEST_CODE_GALLERY = 11002;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 21001;
    private static final String TAG = "CameraCrop";
    /**
     * Used for package queries, permission grants, content access and the cache directory, even
     * when mFragment starts the intents.
     */
    private Activity activity;
    /**
     * Subdirectory of the external cache directory where camera shots and copied documents are
     * written.
     */
    private final String cacheDirName;
    private PhotoCallback callback;
    /**
     * Bound to the main looper, so results from pickPhoto's worker thread reach callbacks on the
     * UI thread.
     */
    private Handler mMainHandler;
    private Fragment mFragment;
    /**
     * FileProvider authority used to expose the camera output file; if no matching provider
     * exists, getUriForFile throws and openCamera stops.
     */
    private final String shareAuthority;
    /**
     * Output Uri granted to camera apps below Lollipop, kept so pickPhoto can revoke those grants;
     * on newer versions it is only set by restoreState.
     */
    private Uri pendingUri;

    // 拍照的照片路径
    private String portraitPath = "";

    public interface PhotoCallback {
        /**
         * openCamera 无法直接打开相机时调用
         *
         * @param picker PhotoPicker 实例
         */
        void onPhotoReady(@NonNull PhotoPicker picker);
    }

    /**
     * Creates the main-thread handler from the main looper explicitly, so the constructor does not
     * depend on the calling thread; mFragment may be null.
     */
    public PhotoPicker(@NonNull Activity activity,Fragment mFragment,
                       @NonNull String cacheDirName,
                       @NonNull String shareAuthority,
                       @NonNull PhotoCallback callback) {
        this.activity = activity;
        this.mFragment = mFragment;
        this.cacheDirName = cacheDirName;
        this.shareAuthority = shareAuthority;
        mMainHandler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        Log.d(TAG, "mShareAuthority -> " + this.shareAuthority);
    }

    public PhotoPicker(@NonNull Activity activity,
                       @NonNull String cacheDirName,
                       @NonNull String shareAuthority,
                       @NonNull PhotoCallback callback) {
        // Activity-only form: passes a null fragment so every launch goes through the activity.
        this(activity,null,cacheDirName, shareAuthority, callback);
    }


    /**
     * Launching through the fragment makes the result arrive at that fragment; otherwise the
     * activity receives it.
     */
    private void startActivityForResult(Intent intent,int requestCode){
        if(this.mFragment !=null){
            this.mFragment.startActivityForResult(intent,requestCode);

        }else{
            this.activity.startActivityForResult(intent,requestCode);
        }
    }

    /**
     * 调用相机
     */
    public void openCamera() {
        // When PermissionUtil says the camera permission must still be requested, nothing is
        // launched and only the callback fires; after a grant for requestCameraPermission,
        // onRequestPermissionsResult calls openCamera again.
        if (PermissionUtil.shouldRequestCameraPermission(activity)) {
            callback.onPhotoReady(this);
            return;
        }

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (hasFrontCamera()) {
            intent.putExtra("camerasensortype", 2); // Note: 使用前置摄像头
        }

        // Also sets portraitPath to the target file; a null Uri (no cache directory, or a
        // FileProvider failure) ends here without calling the callback.
        Uri imageUri = createImageUri();
        if (imageUri == null) {
            return;
        }

        // Below Lollipop the output Uri gets explicit read and write grants for every package that
        // can handle the capture intent, and pendingUri records it so pickPhoto can revoke them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            pendingUri = imageUri;
            List<ResolveInfo> resInfoList =
                activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                final String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName,
                    imageUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // The camera app writes the image to imageUri, and pickPhoto then reads portraitPath
        // rather than the result intent's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 调用相册
     */
    public void openGallery() {
        // Clears any path left by an earlier openCamera; otherwise pickPhoto would return that old
        // camera file instead of the gallery choice.
        portraitPath = "";
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
            activity.getString(R.string.brick_photo_pick)), REQUEST_CODE_GALLERY);
    }

    /**
     * Works on a new thread because a document Uri may need a full file copy. It prefers the
     * camera path when set, then the intent's data, and otherwise gives null. For example, after
     * openGallery returns a document Uri, the content is copied and a file Uri is delivered, or
     * null if the copy fails.
     */
    public void pickPhoto(@Nullable final Intent intent, final UriCallbacks.Callback2 resultCallback) {
        Thread getUriThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The revoke happens whether or not the capture succeeded.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP
                    && pendingUri != null) {
                    activity.revokeUriPermission(pendingUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                Uri realUri = null;
                if (!TextUtils.isEmpty(portraitPath)) {
                    realUri = Uri.fromFile(new File(portraitPath));
                } else if (intent != null ) {
                    Uri uri = intent.getData();
                    Log.d(TAG, "getUri origin url -> " + uri);
                    realUri = resolveDocumentUri(uri);

                }

                // Delivered even when realUri is null, so the callback also sees the failure case.
                deliverResult(realUri, resultCallback);
            }
        });
        getUriThread.start();
    }

    /**
     * With a null resultCallback the result is dropped, though the Uri is still logged.
     */
    private void deliverResult(final Uri resultUri, final UriCallbacks.Callback2 resultCallback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != resultCallback) {
                    resultCallback.onUri(resultUri);
                }
                Log.d(TAG, "getUri return url -> " + resultUri);
            }
        });

    }

    /**
     * Only document-provider Uris on API 19 and later are copied to a local file. Other Uris pass
     * through unchanged, and a failed copy yields null.
     */
    private Uri resolveDocumentUri(Uri rawUri) {
        Uri uri = rawUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && DocumentsContract.isDocumentUri(activity, rawUri)) {
            File file = copyDocumentToFile(rawUri);
            if (file != null) {
                uri = Uri.fromFile(file);
            } else {
                uri = null;
            }
        }

        return uri;
    }

    /**
     * Streams the document into a new cache file named after the current time in milliseconds with
     * a .jpg suffix. It returns null when there is no descriptor, the descriptor is invalid, or
     * any exception occurs; the finally block closes whichever resources were opened.
     */
    private File copyDocumentToFile(Uri sourceUri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            parcelFileDescriptor =
                activity.getContentResolver().openFileDescriptor(sourceUri, "r");
            if (parcelFileDescriptor == null) {
                Log.e(TAG, "saveDocumentFile mContext.getContentResolver() return null");
                return null;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            if (!fileDescriptor.valid()) {
                Log.e(TAG, "saveDocumentFile fileDescriptor is not valid");
                return null;
            }
            inputStream = new FileInputStream(fileDescriptor);
            final File cameraDir = getCameraDir();
            final File file = new File(cameraDir, System.currentTimeMillis() + ".jpg");
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream; the loop stops at the first count that is not
            // positive.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "readShareFileFromServer error : " + e.getMessage(), e.getCause());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Chooses the output file and records its path in portraitPath before asking FileProvider for
     * a content Uri. Exceptions from getUriForFile are logged and turned into null.
     */
    private Uri createImageUri() {
        File cameraDir = getCameraDir();
        if (cameraDir == null) {
            return null;
        }
        String outputPath = cameraDir.getAbsolutePath();
        File determinationFile = new File(outputPath, System.currentTimeMillis() + ".jpg");
        portraitPath = determinationFile.getAbsolutePath();

        Uri imageUri = null;
        try {
            imageUri = FileProvider.getUriForFile(activity, shareAuthority, determinationFile);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e.getCause());
        }

        return imageUri;
    }


    /**
     * Creates the directory on demand; returns null only when it is missing and mkdirs fails.
     */
    private File getCameraDir() {
        File cameraDir = new File(activity.getExternalCacheDir() + File.separator + cacheDirName);
        if (!cameraDir.exists()) {
            if (!cameraDir.mkdirs()) {
                return null;
            }
        }
        return cameraDir;
    }

    /**
     * Walks the camera ids with the legacy Camera API and stops at the first front-facing one;
     * zero cameras gives false.
     */
    public Boolean hasFrontCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }

        return false;
    }

    /**
     * The host activity can be destroyed while the camera app runs. Without this, portraitPath
     * would be empty after recreation and pickPhoto would fall back to the intent.
     */
    public void saveState(@NonNull final Bundle outState) {
        outState.putString("extra_key_portrait_path", portraitPath);
        outState.putParcelable("extra_key_grant_permission_uri", pendingUri);
    }

    /**
     * Keys must match those written by saveState; a missing path restores as empty and a missing
     * Uri as null.
     */
    public void restoreState(@NonNull final Bundle savedInstanceState) {
        portraitPath = savedInstanceState.getString("extra_key_portrait_path", "");
        pendingUri = savedInstanceState.getParcelable("extra_key_grant_permission_uri");
    }

    /**
     * Asks through the given activity, not the stored one, using the code that
     * onRequestPermissionsResult checks; requestPermissions exists only from Marshmallow.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestCameraPermission(@NonNull Activity activity) {
        activity.requestPermissions(new String[] {Manifest.permission.CAMERA},
            REQUEST_CODE_PERMISSION_CAMERA);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        // Only the first permission and result pair is examined. Any other request code, a denial,
        // or empty arrays leave the camera closed.
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA
                && permissions.length > 0 && grantResults.length > 0
                && Manifest.permission.CAMERA.equals(permissions[0])
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            openCamera();
        }
    }
}
