/*
 * Pairs a user's profile fields with a list of medal items and a medals_info string; both nested
 * classes override toString to print every field.
 */
package com.telvelin.mp.model.bean

/**
 * medals_info is a single string, separate from the structured medals list.
 */
class MedalEntity(val my_info: MyInfoEntity, val medals_info: String, val medals: List<MedalItem>) {
    inner class MedalItem(val level: Int, val title: String, val pic: String, val info: String) {
        override fun toString(): String {
            return "MedalItem(level=$level, title=$title, pic=$pic, info=$info)"
        }
    }

    /**
     * The Int fields is_book, sex, medal and is_not_say hold codes that no code here interprets;
     * dates and ids stay strings.
     */
    inner class MyInfoEntity(val user_id: String, val code: String, val is_book: Int, val nickname: String, val head_icon: String, val sex: Int, val signature: String, val address: String, val job: String, val city_shop: String, val birthday: String, val medal: Int, val is_not_say: Int, val mobile: String) {
        override fun toString(): String {
            return "MyInfoEntity(user_id='$user_id', code='$code', is_book=$is_book, nickname='$nickname', head_icon='$head_icon', sex=$sex, signature='$signature', address='$address', job='$job', city_shop='$city_shop', birthday='$birthday', medal=$medal, is_not_say=$is_not_say, mobile='$mobile')"
        }
    }
}
