// Stand-in for xUtils (not served by any registry): init and debug flag do nothing.
package org.xutils;

import android.app.Application;

public final class x {
    public static class Ext {
        public static void init(Application app) {
        }

        public static void setDebug(boolean debug) {
        }
    }
}
