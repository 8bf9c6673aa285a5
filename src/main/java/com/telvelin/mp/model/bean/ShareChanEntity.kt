/*
 * Every field is var: an Int chanId and pic, text, and two flags.
 */
package com.telvelin.mp.model.bean

class ShareChanEntity(
        var chanId:Int,
        var pic:Int,
        var chanText:String,
        var isShow :Boolean,
        var isEnable:Boolean
)
