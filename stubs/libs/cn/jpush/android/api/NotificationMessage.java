// Stand-in for JPush (not served by any registry): a notification message as handed to the receiver.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
