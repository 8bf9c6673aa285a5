/*
 * Holds one detail record with counters, flags and a nested score section whose items and signed
 * entry are both name and value string pairs.
 */
package com.telvelin.mp.model.contract

class MyLogicDetailEntity(
    val id: String,
    val transaction_id: String,
    val user_id: String,
    val title: String,
    val intro: String,
    val score: String,
    val url: String,
    val is_finish: Boolean,
    val status: Int,
    val create_ts: String,
    val nickname: String,
    val head_pic: String,
    val view_num: Int,
    val vote_num: Int,
    val is_vote: Boolean,
    val score_data: ScoreData
) {

    /**
     * Because these are inner classes, a ScoreData needs an enclosing MyLogicDetailEntity, and
     * each item or signed entry needs an enclosing ScoreData.
     */
    inner class ScoreData(
        val count: Int,
        val list: List<ScoreDataItem>,
        val signed: SignEntity
    ) {
        inner class SignEntity(val value: String, val name: String)
        inner class ScoreDataItem(val value: String, val name: String)
    }
}
