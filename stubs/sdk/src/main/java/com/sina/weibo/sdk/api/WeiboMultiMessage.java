// Stand-in for the Weibo SDK (sign-in and share are vendor services no registry here serves).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
