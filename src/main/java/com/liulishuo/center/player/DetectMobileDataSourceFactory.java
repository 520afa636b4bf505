/*
 * ExoPlayer data source factory that gives each request a DetectMobileDataSource built from a
 * stored OkHttp call factory and user agent.
 */
package com.liulishuo.center.player;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;

public final class DetectMobileDataSourceFactory
  extends HttpDataSource.BaseFactory
{
  private final Call.Factory callFactory;
  private final String userAgent;
  
  @Override
  protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties)
  {
    // BaseFactory invokes this for each new data source.
    return createDetectMobileDataSource(defaultRequestProperties);
  }
  
  public DetectMobileDataSourceFactory(Call.Factory callFactory, String userAgent)
  {
    this.userAgent = userAgent;
    this.callFactory = callFactory;
  }
  
  protected DetectMobileDataSource createDetectMobileDataSource(HttpDataSource.RequestProperties defaultRequestProperties)
  {
    // Each call returns a new instance that shares the same call factory and user agent.
    return new DetectMobileDataSource(this.callFactory, this.userAgent);
  }
}
