/*
 * Deletes the file at the given path when it exists, and otherwise does nothing.
 */
package cyxf.com.hdktstudent.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {
    public static void deleteCacheImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
