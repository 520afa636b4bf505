package com.liulishuo.vira.study.helper

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

// Qiniu image processing: always auto-orient, scale to a thumbnail only when both sizes are given
fun Picasso.loadQiniuThumbnail(url: String, width: Int, height: Int): RequestCreator = when (width == 0 || height == 0) {
  // With width 200 and height 100, the request becomes
  // url?imageMogr2/auto-orient/thumbnail/200x100.
  false -> load("$url?imageMogr2/auto-orient/thumbnail/${width}x$height")
  true -> load("$url?imageMogr2/auto-orient")
}
