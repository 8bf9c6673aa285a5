/*
 * Receives push callbacks from the JPush SDK and turns two of them into navigation. Custom
 * messages and opened notifications carry a JSON extra, which Gson parses into MessageTsEntity.
 * Its event string picks the action: "login_tips" forces a logout and opens LogActivity, and
 * "system_message" opens MsgActivity or an H5 page. Registration saves the registration id in
 * shared preferences and broadcasts it. The other callbacks only log or call the base
 * implementation.
 */
package com.telvelin.mp.push

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.blankj.utilcode.util.SPStaticUtils
import com.example.jingpinji.model.bean.MessageTsEntity
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.telvelin.mp.view.LogActivity
import com.telvelin.mp.view.MainActivity
import com.telvelin.mp.view.MsgActivity
import com.telvelin.mp.view.X5WebViewActivity

class PushMessageReceiver : JPushMessageReceiver() {

    /**
     * The whole body is inside a try that catches Throwable. JSON that cannot be parsed, a null
     * data object or any other failure ends silently with no screen opened.
     */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        super.onMessage(context, customMessage)
        Log.e(TAG, "[onMessage] $customMessage")

        try {
            val extra: String? = customMessage.extra
            Log.e("llllllll", extra!!)
            if (extra != null) {
                val gson: Gson = Gson()
                val msgTsEntity = gson.fromJson(extra, MessageTsEntity::class.java)
                val way = msgTsEntity.way
                val type = msgTsEntity.data.type
                if (msgTsEntity.event == "login_tips") {
                    // The "LOGOUT" bus event is posted before any activity starts, so observers on
                    // that key are told first.
                    LiveEventBus.get<String>("LOGOUT").post("LOGOUT")
                    val intent = Intent(context, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    val intent2 = Intent(context, LogActivity::class.java)
                    intent2.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    // startActivities builds the back stack in array order. MainActivity sits
                    // underneath and LogActivity ends up on top, so pressing back from LogActivity
                    // lands on MainActivity. NEW_TASK is needed because a receiver context is not
                    // an activity. CLEAR_TOP finishes whatever sits above an existing instance.
                    context.startActivities(
                        arrayOf(
                            intent, intent2
                        )
                    )
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Runs when the user taps a notification. All routing comes from notificationExtras: a null
     * extra, or any exception during parsing or launch, leaves the tap with no effect beyond the
     * log.
     */
    override fun onNotifyMessageOpened(
        context: Context,
        message: NotificationMessage
    ) {
        Log.e(TAG, "[onNotifyMessageOpened] $message")
        try {
            val extra: String? = message.notificationExtras
            if (extra != null) {
                val gson: Gson = Gson()
                val msgTsEntity = gson.fromJson(extra, MessageTsEntity::class.java)
                val url = msgTsEntity.data.url
                val way = msgTsEntity.way
                val type = msgTsEntity.data.type
                // The param object may be missing from the payload, and then id becomes an empty
                // string.
                val id = if (msgTsEntity.data.param != null) {
                    msgTsEntity.data.param!!.id
                } else {
                    ""
                }
                // Only "system_message" events navigate. With way "1", a type of "1" opens
                // MsgActivity and any other type loads data.url in X5WebViewActivity. Any other
                // way value opens nothing.
                if (msgTsEntity.event == "system_message") {
                    if (way == "1") {
                        if (type == "1") {
                            val intent: Intent = Intent(context, MsgActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }else{
                            X5WebViewActivity.openH5(context,url)
                        }
                    } else {
                        val url = msgTsEntity.data.url
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    override fun onMultiActionClicked(
        context: Context,
        intent: Intent
    ) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮")
    }

    /**
     * 通知消息到达回调
     * @param context
     * @param message
     */
    override fun onNotifyMessageArrived(
        context: Context,
        message: NotificationMessage
    ) {
        Log.e(TAG, "[onNotifyMessageArrived] $message")
      }

    override fun onNotifyMessageDismiss(
        context: Context,
        message: NotificationMessage
    ) {
        Log.e(TAG, "[onNotifyMessageDismiss] $message")
    }

    /**
     * 获取通知消息的 Registration Id
     * @param context
     * @param registrationId
     */
    override fun onRegister(
        context: Context,
        registrationId: String
    ) {
        Log.e(TAG, "[onRegisterzkw] $registrationId")
        // The id is stored under the "PUSHID" key, where SPStaticUtils can read it later. It is
        // also sent as the "rid" extra of an app-defined broadcast for any receiver registered on
        // that action.
        SPStaticUtils.put("PUSHID", registrationId)
        val intent = Intent("com.jiguang.demo.message")
        intent.putExtra("rid", registrationId)
        context.sendBroadcast(intent)
    }

    override fun onConnected(
        context: Context,
        isConnected: Boolean
    ) {
        Log.e(TAG, "[onConnected] $isConnected")
    }

    override fun onCommandResult(
        context: Context,
        cmdMessage: CmdMessage
    ) {
        Log.e(TAG, "[onCommandResult] $cmdMessage")
    }

    override fun onTagOperatorResult(
        context: Context,
        jPushMessage: JPushMessage
    ) {
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(
        context: Context,
        jPushMessage: JPushMessage
    ) {
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(
        context: Context,
        jPushMessage: JPushMessage
    ) {
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(
        context: Context,
        jPushMessage: JPushMessage
    ) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onNotificationSettingsCheck(context: Context, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:$isOn,source:$source")

    }

    companion object {
        private const val TAG = "PushMessageReceiver"
    }
}
