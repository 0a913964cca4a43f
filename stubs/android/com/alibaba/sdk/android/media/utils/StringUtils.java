/*
 * Stand-in for the Alibaba media (Wantu) SDK's string helper: the app names its uploads
 * "image_" + getUUID().
 */
package com.alibaba.sdk.android.media.utils;

import java.util.UUID;

public class StringUtils {

    /** a new random id, 32 hex digits without dashes, usable in a file name */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
