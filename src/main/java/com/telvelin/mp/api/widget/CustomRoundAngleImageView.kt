/*
 * Each onDraw rebuilds a round-rect path over the current width and height, so size changes are
 * picked up. The canvas is clipped to that path around the normal ImageView drawing.
 */
package com.telvelin.mp.api.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * ImageView clipped to rounded corners (radius 8dp).
 */
class CustomRoundAngleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {
    /**
     * 8dp converted to pixels, for example 24px on a screen of density 3.
     */
    private val radius = 8 * resources.displayMetrics.density
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, Path.Direction.CW)
        // save and restore keep the clip from reaching anything drawn after super.onDraw.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
