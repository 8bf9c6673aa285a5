// Stand-in for JPush (not served by any registry): a tag/alias operation result as handed to the receiver.
package cn.jpush.android.api;

public class JPushMessage {
}
