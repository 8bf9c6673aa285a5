/*
 * Holds a single read-only list of XLItem values.
 */
package com.telvelin.mp.model.bean

class XLEntity constructor(
    val list: List<XLItem>
)
