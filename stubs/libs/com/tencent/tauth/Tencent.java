// Stand-in for the QQ SDK (not served by any registry): the permission flag is accepted and ignored.
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
