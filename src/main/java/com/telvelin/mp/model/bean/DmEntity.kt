package com.telvelin.mp.model.bean

/**
 *
 * 发送弹幕
 */
class DmEntity(val message_id: String, val user_id: String, val message: String, val create_ts: String, val head_icon: String)
