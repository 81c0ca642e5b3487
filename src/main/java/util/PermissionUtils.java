/*
 * Checks a permission against this process's own pid and uid, giving true only when the result is
 * PERMISSION_GRANTED and false for any other result.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 权限工具类 <br>
 */
public final class PermissionUtils {

    /**
     * Whether the permission is granted to this app. checkPermission serves API 21, unlike
     * checkSelfPermission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
