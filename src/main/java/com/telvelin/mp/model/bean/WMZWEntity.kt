/*
 * Pairs one KingEntity with a list of Item entries. Item is nested rather than inner, so it can be
 * created without a WMZWEntity, and TKZCEntity reuses it.
 */
package com.telvelin.mp.model.bean

class WMZWEntity constructor(
    val king: KingEntity,
    val list: List<Item>
) {

    inner class KingEntity(
        val pic_url: String,
        val video_url: String,
        val author: String,
        val title: String,
        val intro: String,
        val view_num: String
    ) {

        override fun toString(): String {
            return "KingEntity(pic_url='$pic_url', video_url='$video_url', author='$author', title='$title', intro='$intro', view_num='$view_num')"
        }

    }

    class Item(
        val pic_url: String,
        val title: String,
        val video_id: String,
        val url: String
    ) {
        /**
         * url is not part of this string.
         */
        override fun toString(): String {
            return "Item(pic_url='$pic_url', title='$title', video_id='$video_id')"
        }

    }

}
