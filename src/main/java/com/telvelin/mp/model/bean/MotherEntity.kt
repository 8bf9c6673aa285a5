/*
 * Describes one content entry with picture, QR code, video and jump links, Int status codes, a
 * list of picture strings and a list of download items.
 */
package com.telvelin.mp.model.bean

class MotherEntity(val id: String, val pic_url: String, val qrcode_url: String, val vid: String, val author: String, val jump_url: String, val menu_name: String, val scheme: String, val jump_status: Int, val pic: List<String>, val intro: String, val bg_url: String, val video_url: String, val status: Int, val down_url_arr: List<DownItem>) {
    inner class DownItem(val pic: String, val url: String, val title: String) {
        /**
         * Only DownItem prints its fields; MotherEntity itself prints by identity.
         */
        override fun toString(): String {
            return "DownItem(pic='$pic', url='$url', title='$title')"
        }
    }
}
