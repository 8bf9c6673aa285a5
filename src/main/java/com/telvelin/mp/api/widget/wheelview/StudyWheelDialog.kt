/*
 * Shows one list entry name per picker value; selected() maps the picker index back to that entry.
 */
package com.telvelin.mp.api.widget.wheelview

import android.content.Context
import com.telvelin.mp.model.bean.XLItem

/**
 * Single-column picker over the names of a list of XLItem.
 */
class StudyWheelDialog(ctx: Context) : WheelDialog<XLItem>(ctx, 1) {
    private var items: List<XLItem> = emptyList()

    fun setDateArea(selected: XLItem, list: List<XLItem>) {
        items = list
        val p = pickers[0]
        // Cleared first so the old names are never paired with the new range.
        p.displayedValues = null
        p.minValue = 0
        p.maxValue = list.size - 1
        p.displayedValues = list.map { it.name }.toTypedArray()
        // indexOf matches by reference because XLItem is a plain class; when the item is not
        // found, index 0 is selected.
        p.value = list.indexOf(selected).coerceAtLeast(0)
    }

    override fun selected(): XLItem = items[pickers[0].value]
}
