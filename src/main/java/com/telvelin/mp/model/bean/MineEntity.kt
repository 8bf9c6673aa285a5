/*
 * Holds a user's own profile, string timestamps, a nested account block with status and stock
 * figures, and a notice block carrying a message count.
 */
package com.telvelin.mp.model.bean

class MineEntity(
    val user_id: String,
    val code: String,
    val is_book: Int,
    val checkin_ts: String,
    val nickname: String,
    val head_icon: String,
    val real_name: String,
    val sex: Int,
    val signature: String,
    val address: String,
    val job: String,
    val city_shop: String,
    val birthday: String,
    val medal: Int,
    val book_info_modify_count: Int,
    val is_not_say: Int,
    val mobile: String,
    val account: AccountEntity,
    val medal_img: String,
    val create_ts: String,
    val notice: NoticeEntity
) {
    inner class NoticeEntity(val message_num: Int) {
    }

    /**
     * access_data nests the stock figures under the account's message and status.
     */
    inner class AccountEntity(val message: String, val status: Int,val access_data: AccData) {
        /**
         * All three figures are strings, so any arithmetic needs parsing first.
         */
        inner class AccData(val undone_stock: String,val stock: String,val thq: String)
    }
}
