/*
 * A ContentProvider used only to capture its Context into a public static field when the system
 * creates it. Every data operation is a no-op that returns 0 or null.
 */
package com.liulishuo.logx.network;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class LogXNetworkProvider extends ContentProvider {
  @SuppressLint("StaticFieldLeak")
  @SuppressFBWarnings("ST")
  public static Context context;

  @Override
  public boolean onCreate() {
    // Stores the provider's context statically so other code can reach a Context without having
    // one passed in. The lint and FindBugs suppressions above cover holding a Context in a static
    // field.
    LogXNetworkProvider.context = getContext();
    return false;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {
    return null;
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    return null;
  }

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    return null;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }
}
