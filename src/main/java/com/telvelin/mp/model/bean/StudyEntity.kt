/*
 * Wraps a list of StudyItem records describing videos by id, text, author, timing and counters.
 * StudyItem implements Serializable, and as an inner class it keeps a reference to its enclosing
 * StudyEntity.
 */
package com.telvelin.mp.model.bean

import java.io.Serializable

class StudyEntity constructor(
    val list: List<StudyItem>
) {
    /**
     * is_comments is the only Int field; every other value is a String, counts such as view_num
     * and reply_num included.
     */
    inner class StudyItem(
        val id: String,
        val title: String,
        val channel: String,
        val author: String,
        val intro: String,
        val avatar_url: String,
        val duration: String,
        val vid: String,
        val video_date: String,
        val video_source: String,
        val video_times: String,
        val sort: String,
        val show_index: String,
        val is_comments: Int,
        val create_ts: String,
        val update_ts: String,
        val video_id: String,
        val view_num: String,
        val reply_num: String,
        val pic_url: String,
        val url:String
    ) : Serializable {

        /**
         * Leaves view_num, reply_num, pic_url and url out of the string.
         */
        override fun toString(): String {
            return "StudyItem(id='$id', title='$title', channel='$channel', author='$author', intro='$intro', avatar_url='$avatar_url', duration='$duration', vid='$vid', video_date='$video_date', video_source='$video_source', video_times='$video_times', sort='$sort', show_index='$show_index', is_comments='$is_comments', create_ts='$create_ts', update_ts='$update_ts', video_id='$video_id')"
        }

    }
}
