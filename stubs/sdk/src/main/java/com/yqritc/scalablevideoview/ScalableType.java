package com.yqritc.scalablevideoview;

/**
 * Stand-in for the ScalableVideoView library (not served here): how the video fills the view.
 */
public enum ScalableType {
    NONE, FIT_XY, CENTER_CROP
}
