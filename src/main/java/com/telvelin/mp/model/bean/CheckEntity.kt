package com.telvelin.mp.model.bean

/**
 *
 * 会员列表的对象
 */
class CheckEntity(val status: Boolean,val is_book: Int)
