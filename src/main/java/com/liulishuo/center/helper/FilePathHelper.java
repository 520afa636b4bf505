/*
 * Resolves an Android Uri to a file-system path string, or to null when it cannot. Document URIs
 * from the external-storage, downloads and media providers are first turned into a direct path, or
 * into a content URI plus an _id selection. Content URIs are then queried for their _data column,
 * and file URIs give their path directly.
 */
package com.liulishuo.center.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathHelper {

    /**
     * Returns null for an unrecognised scheme, a non-numeric download id, an empty query result or
     * any query failure; selection and selectionArgs stay null except for media documents.
     */
    public static String getPath(final Context context, final Uri uri) {
        Uri uriResult = uri;
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        // document URIs (KitKat and later) are first resolved to a content or file path
        if (isKitKat && DocumentsContract.isDocumentUri(context.getApplicationContext(), uriResult)) {
            if (isExternalStorageDocument(uriResult)) {
                final String docId = DocumentsContract.getDocumentId(uriResult);
                final String[] split = docId.split(":");
                // A document id such as primary:Music/a.mp3 splits at the colon into <external
                // storage>/Music/a.mp3; the part before the colon is not used.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uriResult)) {
                final String id = DocumentsContract.getDocumentId(uriResult);
                try {
                    // The downloads document id must parse as a long before it can be appended as
                    // an id; otherwise the method returns null.
                    uriResult = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uriResult)) {
                final String docId = DocumentsContract.getDocumentId(uriResult);
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = uriResult;
                // A media type other than image, video or audio leaves the document URI itself as
                // the query target, still with the _id selection.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The _id filter binds the part of the document id after the colon, so image:42
                // queries the images table for row 42.
                selection = "_id=?";
                selectionArgs = new String[] { split[1] };
                uriResult = contentUri;
            }
        }
        if ("content".equalsIgnoreCase(uriResult.getScheme())) {
            final String[] projection = {
                MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uriResult, projection, selection, selectionArgs, null);
                // Throws if the provider has no _data column; the catch below turns that, and a
                // null cursor, into a null result.
                final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor falls through to the final return null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // Closing in finally releases the cursor on the return path and on the
                    // exception path alike.
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uriResult.getScheme())) {
            return uriResult.getPath();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
