package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for X5's resource error (not served): the system web view's error.
 */
public abstract class WebResourceError extends android.webkit.WebResourceError {
}
