/*
 * Returns the absolute path of the primary shared external storage directory as a string.
 */
package util;

import android.os.Environment;

/**
 * 存储工具类 <br>
 */
public final class StorageUtils {

    /**
     * Root of the shared external storage, with no trailing "/".
     */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
