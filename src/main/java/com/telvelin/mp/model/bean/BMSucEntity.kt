package com.telvelin.mp.model.bean

/**
 *
 * 报名成功后的实体类
 */
class BMSucEntity(var status: Boolean,var prompt:String)
