package com.telvelin.mp.model.bean

/**
 *
 * 更新用户信息的实体类
 */
class BMUserInfo(val real_name:String,val sex:Int,val address:String,val birthday:String)
