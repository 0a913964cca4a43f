package com.torbeto.dianniu.xrichtext;

import java.io.File;

/**
 * 文件工具
 */
public class SDCardUtil {

    /**
     * Deletes the file at path; a missing file or a null path is left alone.
     *
     * @return true if a file was deleted
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
