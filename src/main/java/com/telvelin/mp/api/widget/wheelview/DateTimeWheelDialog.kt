/*
 * WheelDialog lays out a title, a row of equal-width NumberPicker columns and two buttons, and
 * leaves it to subclasses to turn the pickers into a value through selected(). DateTimeWheelDialog
 * maps its five columns to Calendar fields. Every change, whether from setDateArea, from
 * updateSelectedDate or from a scroll, goes through update, which clamps each column to the
 * allowed range and stores the chosen date in current.
 */
package com.telvelin.mp.api.widget.wheelview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import java.util.Calendar
import java.util.Date

/**
 * Picker dialog built in code: a title, a row of NumberPicker columns and cancel/OK buttons.
 * OK hands the selection to the callback and closes the dialog unless the callback returns true.
 */
abstract class WheelDialog<T>(ctx: Context, columns: Int) : Dialog(ctx) {
    /**
     * One picker per column; subclasses set the ranges and read the values.
     */
    protected val pickers = List(columns) { NumberPicker(ctx) }
    private val tvTitle = TextView(ctx)
    private var cancelListener: View.OnClickListener? = null
    /**
     * Returning true keeps the dialog open, for example to reject a selection; false, or having no
     * callback at all, closes it.
     */
    private var okCallback: ((View?, T) -> Boolean)? = null

    init {
        val root = LinearLayout(ctx)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        tvTitle.gravity = Gravity.CENTER
        tvTitle.textSize = 17f
        tvTitle.setPadding(0, 30, 0, 30)
        root.addView(tvTitle)
        val row = LinearLayout(ctx)
        pickers.forEach { row.addView(it, LinearLayout.LayoutParams(0, -2, 1f)) }
        root.addView(row)
        val buttons = LinearLayout(ctx)
        for ((text, ok) in listOf("取消" to false, "确定" to true)) {
            val b = TextView(ctx)
            b.text = text
            b.gravity = Gravity.CENTER
            b.textSize = 16f
            b.setPadding(0, 30, 0, 30)
            b.setOnClickListener { v ->
                if (ok) {
                    // With no callback, invoke yields null, which is not true, so OK still closes
                    // the dialog.
                    if (okCallback?.invoke(v, selected()) != true) dismiss()
                } else {
                    cancelListener?.onClick(v)
                    dismiss()
                }
            }
            buttons.addView(b, LinearLayout.LayoutParams(0, -2, 1f))
        }
        root.addView(buttons)
        setContentView(root)
    }

    protected abstract fun selected(): T

    override fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    fun setCancelButton(listener: View.OnClickListener?) {
        cancelListener = listener
    }

    fun setOKButton(callback: (View?, T) -> Boolean) {
        okCallback = callback
    }
}

/**
 * Date picker with columns year, month, day, hour and minute, kept inside the range of setDateArea.
 */
class DateTimeWheelDialog(ctx: Context) : WheelDialog<Date>(ctx, 5) {
    /**
     * The column order; update walks this array by index, so picker i shows fields[i].
     */
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
    private val start = Calendar.getInstance()
    private val end = Calendar.getInstance()
    /**
     * Replaced on each update; selected returns its time.
     */
    private var current = Calendar.getInstance()

    init {
        // Calendar.MONTH runs from 0 to 11, so the month column shows its value plus 1.
        pickers[1].setFormatter { (it + 1).toString() }
        // Any scroll re-runs update with all five current values, so the day column can shrink or
        // grow when the year or month changes.
        pickers.forEach { p -> p.setOnValueChangedListener { _, _, _ -> update(pickers.map { it.value }) } }
        // Starts with year, month and day visible; hour and minute are hidden.
        configShowUI(2)
    }

    /**
     * 0: year; 1: + month; 2: + day; 3: + hour; 4: + minute.
     */
    fun configShowUI(type: Int) {
        pickers.forEachIndexed { i, p -> p.visibility = if (i <= type) View.VISIBLE else View.GONE }
    }

    fun setDateArea(startDate: Date, endDate: Date, keepLastSelected: Boolean) {
        start.time = startDate
        end.time = endDate
        // Re-clamps the last selection into the new range; with a range ending last year, a
        // current date of today moves into that year.
        update(fields.map { current.get(it) })
    }

    fun updateSelectedDate(date: Date) {
        val c = Calendar.getInstance()
        c.time = date
        update(fields.map { c.get(it) })
    }

    // Each column's range depends on the columns before it, so they are set from year down.
    private fun update(values: List<Int>) {
        val c = Calendar.getInstance()
        // Starting from a cleared calendar, getActualMinimum and getActualMaximum measure only the
        // fields set in earlier passes; for example, year 2020 and February give 29 days.
        c.clear()
        var atStart = true
        var atEnd = true
        // With a start of 2020-03-15 and an end of 2021-06-30, year 2020 matches the start, so
        // months run from 3 to 12 as shown. Choosing April breaks that match, so days run from 1
        // to 30, the real length of April 2020.
        fields.forEachIndexed { i, f ->
            val min = if (atStart) start.get(f) else c.getActualMinimum(f)
            val max = if (atEnd) end.get(f) else c.getActualMaximum(f)
            val v = values[i].coerceIn(min, max)
            c.set(f, v)
            // A column passes the start bound on to the next only while every column so far sits
            // exactly on the start value, and the end bound works the same way.
            atStart = atStart && v == start.get(f)
            atEnd = atEnd && v == end.get(f)
            // NumberPicker clamps value to its min and max, so the range is set before the value.
            pickers[i].minValue = min
            pickers[i].maxValue = max
            pickers[i].value = v
        }
        current = c
    }

    override fun selected(): Date = current.time
}
