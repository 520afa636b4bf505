/*
 * OkHttp-backed ExoPlayer HTTP source that checks the active network each time it opens. When the
 * active network is mobile, open throws ForbidException instead of fetching. Otherwise it hands
 * off to OkHttpDataSource. The factory in the same package builds one of these per request.
 */
package com.liulishuo.center.player;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.liulishuo.sdk.runtime.ContextHolder;

import okhttp3.Call;

public class DetectMobileDataSource
  extends OkHttpDataSource
{
  public DetectMobileDataSource(@NonNull Call.Factory callFactory, @Nullable String userAgent)
  {
    // Passes null as the third OkHttpDataSource argument.
    super(callFactory, userAgent, null);
  }
  
  /**
   * Refuses to open the source while the active network is mobile data.
   */
  @Override
  public long open(DataSpec dataSpec)
    throws HttpDataSource.HttpDataSourceException
  {
    // Read on every open call, so a network switch takes effect at the next open.
    NetworkInfo activeNetworkInfo = ((ConnectivityManager)ContextHolder.getContext().getSystemService("connectivity")).getActiveNetworkInfo();
    // With no active network the info is null and the open proceeds normally.
    if ((activeNetworkInfo != null) && (activeNetworkInfo.getType() == 0)) {
      // Thrown before any request is made.
      throw new ForbidException(dataSpec, 1);
    }
    return super.open(dataSpec);
  }
  
  public static class ForbidException
    extends HttpDataSource.HttpDataSourceException
  {
    public ForbidException(DataSpec dataSpec, int type)
    {
      super(dataSpec, type);
    }
  }
}
