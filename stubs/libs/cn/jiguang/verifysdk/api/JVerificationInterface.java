// Stand-in for JVerification (not served by any registry): loginAuth answers 6000 with token "phone:<number>" from system property mp.jverify.phone, else 6001;
// with mp.jverify.unticked set (the user unticked the privacy box) it shows the config's hint toast and answers nothing.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    private static JVerifyUIConfig config;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        JVerificationInterface.config = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        String phone = System.getProperty("mp.jverify.phone");
        if (System.getProperty("mp.jverify.unticked") != null) {
            if (config != null && config.hintToastEnabled) config.hintToast.show();
            return;
        }
        if (phone == null || phone.isEmpty()) {
            listener.onResult(6001, "fetch loginToken failed: mp.jverify.phone not set", null, null);
        } else {
            listener.onResult(6000, "phone:" + phone, "CM", null);
        }
    }

    public static void dismissLoginAuthActivity() {
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
    }
}
