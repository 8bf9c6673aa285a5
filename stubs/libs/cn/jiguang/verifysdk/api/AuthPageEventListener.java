// Stand-in for JVerification (not served by any registry): auth page event callback.
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
