/*
 * Reacts to share-popup button taps by sending the one UMWeb page, with imgUrl as its thumbnail,
 * to WeChat, WeChat Moments, QQ or Qzone through the Umeng ShareAction API. Each sharing branch
 * checks that the matching client app is installed, and shows a toast and returns early if it is
 * not. Otherwise it starts the share with the activity's mShareListener as callback and dismisses
 * the activity's sharePopWindow, which must be non-null when a button is handled.
 */
package com.telvelin.mp.view

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.api.widget.SharePopWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareItemClickListener(val shareParams : UMWeb,val activity : X5WebViewActivity,val imgUrl:String,
                             val context: Context,val title:String) : SharePopWindow.OnItemBtnClickListener{

    @SuppressLint("CheckResult")
    override fun onShare(flag: Int) {

        // Flags 1 to 4 pick the target platform, 5 only closes the popup, and any other value does
        // nothing.
        when (flag){
            //微信分享
            1-> {
                shareParams.setThumb(UMImage(activity, imgUrl))
                if (!Tools.isWeChatAppInstalled(context)) {
                    ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                    // Returning here leaves the popup open so the user can pick another target.
                    return
                }
                ShareAction(activity).withMedia(shareParams).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(activity.mShareListener).share()
                activity.sharePopWindow!!.dismiss()
            }
            //微信朋友圈分享
            2->{
                shareParams.setThumb(UMImage(activity, imgUrl))
                if (!Tools.isWeChatAppInstalled(context)) {
                    ToastUtils.showShort("当前手机没有安装微信应用，请安装后再使用此功能。")
                    return
                }
                ShareAction(activity).withMedia(shareParams).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(activity.mShareListener).share()
                activity.sharePopWindow!!.dismiss()
            }

            3-> {
                shareParams.setThumb(UMImage(activity, imgUrl))
                if (!Tools.isQQClientAvailable(context)) {
                    ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                    return
                }
                //title不能超过30个字
                if (title.length > 30){
                    // setTitle changes the shared shareParams, so later shares from this listener
                    // also use the cut title; for example, a 45-character title keeps only its
                    // first 30 characters.
                    shareParams.setTitle(title.substring(0,30))
                }
                ShareAction(activity).withMedia(shareParams).setPlatform(SHARE_MEDIA.QQ).setCallback(activity.mShareListener).share()
                activity.sharePopWindow!!.dismiss()
            }

            4-> {
                shareParams.setThumb(UMImage(activity, imgUrl))
                if (!Tools.isQQClientAvailable(context)) {
                    ToastUtils.showShort("当前手机没有安装QQ应用，请安装后再使用此功能。")
                    return
                }
                ShareAction(activity).withMedia(shareParams).setPlatform(SHARE_MEDIA.QZONE).setCallback(activity.mShareListener).share()
                activity.sharePopWindow!!.dismiss()
            }
            5-> {
                activity.sharePopWindow!!.dismiss()
            }
        }
    }
}
