// Plain stand-in for the old Weibo SDK's Utility (com.sina.weibo.sdk.utils), a share and sign-in service
// no registry serves: a unique id for a shared object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
