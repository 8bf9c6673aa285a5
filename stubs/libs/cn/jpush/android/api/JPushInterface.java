// Stand-in for JPush (not served by any registry): init does nothing, the registration id is a fixed string.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "stub-registration-id";
    }
}
