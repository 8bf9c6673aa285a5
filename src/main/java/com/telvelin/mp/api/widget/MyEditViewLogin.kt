/*
 * An edit text that hides its characters and draws one dark dot per typed character, like a PIN
 * field. onSizeChanged splits the width into 12 equal cells, and onTextChanged records the length
 * and asks for a redraw. Once 8 or more characters are present, onTextChanged also passes the text
 * to the registered callback.
 */
package com.telvelin.mp.api.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MyEditViewLogin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    companion object {
        private val TAG = "MyEdit"

        fun dp2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 rounds to nearest: 5dp at density 2.75 gives 13.75 + 0.5, which becomes
            // 14.
            return (dpValue * scale + 0.5f).toInt()
        }
    }

    private val maxCount: Int = 12//最多有几个格子
    private var height: Double = 0.0
    private var width: Double = 0.0
    private var divideLineWStartX: Int = 0
    private var firstCircleW: Int = 0
    private var inputLength: Int = 0
    private var backData: OnBackData? = null
    private lateinit var pCircle: Paint

    init {
        setBackgroundColor(Color.TRANSPARENT)//无背景色，有需要自己修改
        isCursorVisible = false//无光标，有需要自己修改
        initPaint()
    }

    private fun initPaint() {
        pCircle = Paint()
        pCircle.color = Color.parseColor("#333333")
        pCircle.isAntiAlias = true
        pCircle.style = Paint.Style.FILL
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        height = h.toDouble()
        width = w.toDouble()
        // For a 1200px width each cell is 100 px, and the first dot's centre sits 50 px in.
        divideLineWStartX = w / maxCount
        firstCircleW = divideLineWStartX / 2
    }

    // 密码输入框，只画圆点
    override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so the typed text itself is never painted, only the dots.
        drawCircle(canvas)
    }

    //输入时展示圆点
    private fun drawCircle(canvas: Canvas) {
        if (inputLength > 0) {
            for (i in 0 until inputLength) {
                // Centres fall in the middle of each cell: with firstCircleW 50 they are at 50,
                // 150, 250 and so on, each with a 5dp radius.
                canvas.drawCircle(
                    ((i * 2) * firstCircleW + firstCircleW).toFloat(),
                    (height / 2).toFloat(),
                    dp2px(context, 5f).toFloat(),
                    pCircle
                )
            }
        }
    }

    //输入框监听
    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        this.inputLength = text.length //输入长度
        if (inputLength >= 8) {
            // setBackData must have been called before the eighth character is typed. The callback
            // fires again on every later change while the length stays at 8 or more.
            backData!!.onDataBack(text.toString())
        }
        invalidate()
    }

    interface OnBackData {
        fun onDataBack(pwd: String)
    }

    fun setBackData(backData: OnBackData?) {
        this.backData = backData
    }
}
