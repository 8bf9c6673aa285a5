package com.telvelin.mp.model.bean

/**
 *
 * 查看报名详情的对象
 */
class BMDetailEntity(val type: String, val education: String, val phone: String, val wechat: String, val school: String
                     , val hobby:String,
                     val health:String,val marriage:String,val birthday:String,val real_name:String,val address:String
                     , val sex:String,val desc:String)
