// Stand-in for JPush (not served by any registry): a custom (pass-through) message as handed to the receiver.
package cn.jpush.android.api;

public class CustomMessage {
    public String extra;
}
