/*
 * Initialises the Umeng SDK for phone devices with a fixed app key and channel, then registers the
 * file provider authority and the WeChat and QQ Zone credentials that Umeng sharing uses.
 */
package com.telvelin.mp.api.utils

import android.content.Context

import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class UmInitConfig {

    companion object{
        fun UMinit(context: Context){
            val APPKEY_UM ="YOUR_UMENG_APP_KEY"
            val CHANNEL_UM = "Umeng"
            UMConfigure.init(
                context,
                APPKEY_UM,
                CHANNEL_UM, UMConfigure.DEVICE_TYPE_PHONE, ""
            )
            PlatformConfig.setFileProvider("com.telvelin.mp.provider")
            //微信
            PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        }
    }

}
