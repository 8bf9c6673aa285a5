/*
 * Mutable holder for app version data; each field starts as null or 0 and is set after
 * construction.
 */
package com.telvelin.mp.model.bean

class AppEntity {
    var serial_num: String? = null
    var version: String? = null
    var intro: String? = null
    var down_url: String? = null
    /**
     * The three Int flags default to 0 when nothing assigns them.
     */
    var isforce: Int = 0
    var isShowAlert: Int = 0
    var is_hidden: Int = 0
    var app_url: String? = null


    /**
     * Prints all eight fields, including nulls.
     */
    override fun toString(): String {
        return "AppEntity(serial_num=$serial_num, version=$version, intro=$intro, down_url=$down_url, isforce=$isforce, isShowAlert=$isShowAlert, is_hidden=$is_hidden, app_url=$app_url)"
    }

}
