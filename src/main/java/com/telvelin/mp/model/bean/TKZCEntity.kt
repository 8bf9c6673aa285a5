/*
 * Groups one SkyEntity, one KingEntity and a list of WMZWEntity.Item entries. toString prints all
 * three through their own toString methods.
 */
package com.telvelin.mp.model.bean

import java.io.Serializable

class TKZCEntity constructor(
    val sky: SkyEntity,
    val king: KingEntity,
    val list: List<WMZWEntity.Item>
) {

    override fun toString(): String {
        return "TKZCEntity(sky=$sky, king=$king, list=$list)"
    }

    /**
     * Serializable, unlike KingEntity; an inner class, so it is built through a TKZCEntity
     * instance.
     */
    inner class SkyEntity(
        val pic_url: String,
        val video_url: String,
        val title: String,
        val intro: String,
        val http_url: String        //普通详情
    ) : Serializable {

        override fun toString(): String {
            return "SkyEntity(pic_url='$pic_url', video_url='$video_url', title='$title', intro='$intro', http_url='$http_url')"
        }

    }

    /**
     * Has the same fields as WMZWEntity.KingEntity but is a separate type, so the two cannot be
     * used in place of each other.
     */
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

}
