package com.telvelin.mp.model.bean

/**
 * 问题类型
 */
class QuestEntity(val id: Int, val name: String)
