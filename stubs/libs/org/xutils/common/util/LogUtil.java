// Stand-in for xUtils (not served by any registry): logs to android.util.Log.
package org.xutils.common.util;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("xUtils", msg);
    }
}
