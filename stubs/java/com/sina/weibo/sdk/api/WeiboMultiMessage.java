// Plain stand-in for the old Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), a share and sign-in
// service no registry serves: what one share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
