/*
 * Read-only, Serializable record of one live item: text fields, the Int codes status and
 * jump_status, and the is_living flag.
 */
package com.telvelin.mp.model.bean

import java.io.Serializable

class LiveEntity(val id: String,  val author: String,val list_pic_url: String, val pic_url: String,  val intro: String,
                 val times: String,  val platform: String,
                 val video_url: String,
                 val menu_name: String,
                 val status: Int,
                 val is_living: Boolean,
                 val jump_url:String,
                 val scheme:String,
                 val jump_status:Int
                 ): Serializable {


    /**
     * Prints only id, author, pic_url, intro, times, platform and video_url; list_pic_url,
     * menu_name, status, is_living, jump_url, scheme and jump_status are left out.
     */
    override fun toString(): String {
        return "LiveEntity(id='$id', author='$author', pic_url='$pic_url', intro='$intro', times='$times', platform='$platform', video_url='$video_url')"
    }

}
