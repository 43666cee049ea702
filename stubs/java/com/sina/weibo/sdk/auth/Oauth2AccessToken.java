// Plain stand-in for the old Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth), a share and sign-in
// service no registry serves: the token a Weibo sign-in hands back; none is handed back here.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
