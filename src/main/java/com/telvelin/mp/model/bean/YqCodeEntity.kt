/*
 * Holds invite data as read-only fields: the inviter, a mobile number, three QR code values,
 * invite counts and earnings, a liked flag, and the text for the download QR code.
 */
package com.telvelin.mp.model.bean

class YqCodeEntity(
        val invite_my: InviteMy,//邀请人信息
        val invite_mobile: String,//手机号
        val invite_reg_qrcode: String,//二维码图片
        val app_down_qrcode: String,
        val invite_share_qrcode: String,
        val invite_info: InviteInfo,//基本信息
        val is_book: Int, // 是否已经点赞 0 未点赞 1 已点
        val qrcode_text: String//下载二维码的文案
) {
    /**
     * Both nested types are inner classes, so each instance can only be created from an existing
     * YqCodeEntity.
     */
    inner class InviteMy(
            val mobile: String,
            val nickname: String
    )
    inner class InviteInfo(
            val invite_count: Int,//邀请总数
            val succ_count: Int,//邀请成功
            val money: Int,//赚取收益
            val no_book_count: Int//未点赞好友数
    )
}
