package com.telvelin.mp.model.bean

/**
 *
 * 绑定手机号对象
 */
class BindEntity(val status: Boolean, val title: String, val tips: String)
