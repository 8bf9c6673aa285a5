/*
 * Holds two read-only string lists, atonement and gratitude, and prints both in toString.
 */
package com.telvelin.mp.model.bean

class ZUIEntity(
        val atonement: List<String>,
        val gratitude: List<String>
){
    override fun toString(): String {
        return "ZUIEntity(atonement=$atonement, gratitude=$gratitude)"
    }
}
