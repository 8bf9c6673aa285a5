package com.telvelin.mp.model.bean

/**
 *
 * 聊天中的redbook的数据
 */
class ChatH5Entity(var images: List<String>,var videos: List<String>)
