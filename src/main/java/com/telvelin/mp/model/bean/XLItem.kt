package com.telvelin.mp.model.bean

/**
 * 学历
 */
class XLItem(val id: String, val name: String)
