package com.telvelin.mp.model.bean

/**
 *
 * BookEntity
 */
class BookEntity(val title: String, val pic_url: String, val intro: String,val author: String,
                 val down_url: String
                 )
