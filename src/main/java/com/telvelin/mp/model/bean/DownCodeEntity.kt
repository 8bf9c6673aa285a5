package com.telvelin.mp.model.bean

/**
 *
 * 邀请码对象
 */
class DownCodeEntity(val down_link:String)
