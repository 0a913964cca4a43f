/*
 * Stand-in for the Alibaba IM SDK's system helper (not served by Maven Central): tells whether
 * this is the app's main process. Android names an app's other processes "package:name", so the
 * main process is the one whose name has no colon.
 */
package com.alibaba.wxlib.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SysUtil {

    private SysUtil() {
    }

    public static boolean isMainProcess() {
        String name = processName();
        return name == null || !name.contains(":");
    }

    /** The first word of this process's command line, or null when it cannot be read. */
    private static String processName() {
        InputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // already read
                }
            }
        }
    }
}
