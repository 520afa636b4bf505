package com.liulishuo.lingoweb.handler;

/**
 * Tells a page when its screen resumes and pauses.
 */
public interface IWebViewLifecycleHandler {
    void setOnPauseListener(OnPauseListener listener);

    void setOnResumeListener(OnResumeListener listener);

    interface OnResumeListener {
        void onResume();
    }

    interface OnPauseListener {
        void onPause();
    }
}
