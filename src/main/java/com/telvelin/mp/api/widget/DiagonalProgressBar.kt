/*
 * Draws a grey outlined square with its top-left to bottom-right diagonal, sized to the view's
 * shorter side. Over it, a blue fill grows from the left edge. setProgress stores the fraction and
 * triggers a redraw.
 */
package com.telvelin.mp.api.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class DiagonalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private lateinit var progressPaint: Paint
    private lateinit var squarePaint: Paint
    private var progress: Float = 0f

    init {
        init()
    }

    private fun init() {
        progressPaint = Paint()
        progressPaint.color = Color.BLUE
        progressPaint.style = Paint.Style.FILL
        // The square and its diagonal are outlined in grey, so the blue progress shows over them.
        squarePaint = Paint()
        squarePaint.color = Color.GRAY
        squarePaint.style = Paint.Style.STROKE
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // On a 300 by 200 view the square is 200 px.
        val size = min(width, height) // 取宽度和高度的最小值
        // 画方形
        val rectF = RectF(0f, 0f, size.toFloat(), size.toFloat())
        canvas.drawRect(rectF, squarePaint)
        // 对角线
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(size.toFloat(), size.toFloat())
        canvas.drawPath(path, squarePaint)
        // 上层
        if (progress > 0) {
            // Progress is a fraction of the full view width and height, not the square: 0.5 on a
            // 300px-wide view fills 150 px.
            val progressRect = RectF(0f, 0f, width * progress, height.toFloat())
            canvas.drawRect(progressRect, progressPaint)
        }
    }
}
