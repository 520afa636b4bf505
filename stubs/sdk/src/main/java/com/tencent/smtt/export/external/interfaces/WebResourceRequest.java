package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for X5's request interface (not served): the system web view's request.
 */
public interface WebResourceRequest extends android.webkit.WebResourceRequest {
}
