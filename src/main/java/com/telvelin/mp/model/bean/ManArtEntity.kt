/*
 * Wraps a list of article items whose counts, such as view_num and reply_num, are strings.
 */
package com.telvelin.mp.model.bean

class ManArtEntity(val list: List<ManArtItem>) {
    inner class ManArtItem(val article_id: String, val pic_url: String, val title: String, val intro: String, val view_num: String, val vote_num: String, val url: String, val is_comments: Int, val reply_num: String) {
    }

    /**
     * ManArtItem has no toString of its own, so items print by object identity.
     */
    override fun toString(): String {
        return "ManArtEntity(list=$list)"
    }
}
