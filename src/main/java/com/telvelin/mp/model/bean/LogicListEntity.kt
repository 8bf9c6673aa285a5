/*
 * Holds a list of LogicItem records, each tied to an outer LogicListEntity instance.
 */
package com.telvelin.mp.model.bean

class LogicListEntity(val list: List<LogicItem>) {

    inner class LogicItem(val id:String,val title:String,
            val pic:String,val user_head:String,val nick_name:String,
            val vote_num:String)
}
