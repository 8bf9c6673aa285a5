/*
 * Carries two lists, MyLogicItem records and ScoreItem options, as plain text values.
 */
package com.telvelin.mp.model.bean

class MyLogicEntity(val list: List<MyLogicItem>, val score_list: List<ScoreItem>) {
    /**
     * Inner, so each instance needs an outer MyLogicEntity; isSelect is its only mutable field.
     */
    inner class ScoreItem(
        var isSelect: Boolean, val value: String, val name: String
    )
    inner class MyLogicItem(
        var isShowDown: Boolean,
        val id: String,
        val transaction_id: String,
        val user_id: String,
        val title: String,
        val intro: String,
        val score: String,
        val url: String,
        val is_finish: String,
        val status: String,
        val create_ts: String,
        val vote_num: String
    )
}
