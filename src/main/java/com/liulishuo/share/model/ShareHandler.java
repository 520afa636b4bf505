/*
 * Contract for a share target: send content by type and report outcomes.
 */
package com.liulishuo.share.model;

import com.liulishuo.share.util.ShareListener;

public interface ShareHandler {

  void share(ShareContent shareContent, int shareContentType);

  void setShareListener(ShareListener shareListener);
}
