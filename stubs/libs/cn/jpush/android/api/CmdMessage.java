// Stand-in for JPush (not served by any registry): a command result as handed to the receiver.
package cn.jpush.android.api;

public class CmdMessage {
}
