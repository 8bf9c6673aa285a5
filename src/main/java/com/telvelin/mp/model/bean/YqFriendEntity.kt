/*
 * Wraps a list of invited-friend records, each holding read-only string and integer fields about
 * the friend's account, device, timestamps and like state.
 */
package com.telvelin.mp.model.bean

class YqFriendEntity(
        val list: List<YqFriendItem>
) {
    /**
     * Inner class, so a YqFriendItem can only be created from an existing YqFriendEntity instance.
     */
    inner class YqFriendItem(
            val user_id:String,
            val mobile: String,
            val invite_user_id: String,
            val type: Int,//0 好友未注册  1 好友已注册 2已绑定
            val register_ip: String,
            val app_version: String,
            val app_type: String,
            val mobile_system: String,
            val mobile_type: String,
            val mobile_uuid: String,
            val status: Int,
            val complete_ts: String,
            val create_ts: String,
            val real_name: String,
            val is_book: Int,//0 未点赞 1 已点赞
            val is_unlock: Int,
            val reg_date: String
    ) {

        override fun toString(): String {
            // Leaves out real_name, is_unlock and reg_date, so log output shows fewer fields than
            // the item holds.
            return "YqFriendItem(user_id='$user_id', mobile='$mobile', invite_user_id='$invite_user_id', type=$type, register_ip='$register_ip', app_version='$app_version', app_type='$app_type', mobile_system='$mobile_system', mobile_type='$mobile_type', mobile_uuid='$mobile_uuid', status=$status, complete_ts='$complete_ts', create_ts='$create_ts', is_book=$is_book)"
        }
    }
}
