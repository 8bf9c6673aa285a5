package com.telvelin.mp.model.bean

/**
 *
 * 生成空钱窗页面对象
 */
class EmptyEntity(var status: Boolean,var mode: Boolean)
