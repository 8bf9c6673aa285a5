/*
 * Serializable wrapper around a list of video items.
 */
package com.telvelin.mp.model.bean

import java.io.Serializable

/**
 *
 * 我的报名界面左侧视频的实体类
 */
class BMVideoEntity(val list: List<BMVideoItem>): Serializable{
    /**
     * Being an inner class, each item keeps a reference to its enclosing BMVideoEntity, which is
     * serialized along with it.
     */
    inner class BMVideoItem(val pic: String, val vid: String, val video_source: String,val name: String): Serializable
}
