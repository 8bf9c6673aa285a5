/*
 * Holds share data as mutable fields: text values, two ChanEntity flag sets and a list of GoodItem
 * entries with a name, picture and count.
 */
package com.telvelin.mp.model.bean

class ShereCEntity(
    var qrcode: String,
    var share_url: String,
    var tips: String,
    var share_code: String,
    var mini_logo: String,
    var mini_id: String,
    var mini_path: String,
    var channel:ChanEntity,
    var zb_icon: ChanEntity,
    var list: List<GoodItem>,
    var top_tips: String
) {
    inner class GoodItem(
        var pic:String,
        var name: String,
        var num:Int)

    /**
     * Three Boolean flags; the same type serves both channel and zb_icon.
     */
    inner class ChanEntity(
        var url: Boolean,
        var pic:Boolean,
        var code: Boolean)

}
