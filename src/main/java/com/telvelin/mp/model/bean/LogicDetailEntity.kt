/*
 * Read-only detail record keeping status and view and vote counts as Int, flags as Boolean, other
 * values as strings, and a list of scores.
 */
package com.telvelin.mp.model.bean

/**
 *
 * 博弈详情页面的对象
 */
class LogicDetailEntity(val id: String, val transaction_id: String, val user_id: String, val title: String,
                        val intro: String, val score: String, val url: String, val status: Int, val create_ts: String,
                        val view_num: Int, val vote_num: Int, val my_score: String, val diagram_id: String,
                        val nickname: String, val head_pic: String, val is_vote: Boolean, val is_finish: Boolean,
                        val display_menu:Boolean, val score_list: List<ScoreItem>) {

    /**
     * Inner class, so each ScoreItem is tied to an enclosing LogicDetailEntity; name and value are
     * strings.
     */
    inner class ScoreItem(val name: String, val value: String)
}
