/*
 * Share settings: ShareType url/pic booleans, a share_app list, tips and mini_logo.
 */
package com.telvelin.mp.model.bean

class ShareControEntity(
        val share_type:ShareType,
        val share_app:List<String>,
        val tips:String,
        val mini_logo:String
){
    inner class ShareType(
            val url:Boolean,
            val pic:Boolean
    )
}
