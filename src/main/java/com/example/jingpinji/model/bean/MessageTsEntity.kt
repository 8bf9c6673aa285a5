/*
 * Data carries type, url and an optional Param whose only field is an id.
 */
package com.example.jingpinji.model.bean

/**
 * 推送消息的自定义内容
 */
class MessageTsEntity(val event: String, val way: String, val data: Data) {
    class Data(val type: String, val url: String, val param: Param?)

    class Param(val id: String)
}
