package com.telvelin.mp.model.bean

/**
 * 操作结果 status 0/1
 */
class EmptyIntEntity(val status: Int)
