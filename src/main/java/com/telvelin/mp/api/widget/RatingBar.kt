/*
 * Draws a row of mCount equal-width bitmaps and lets a tap set how many of them are filled.
 * Attributes supply the two bitmaps, the count and the starting value. The original bitmap's width
 * plus paddingRight sets each slot's pitch, used alike for measuring, drawing and hit testing. A
 * tap stores the new value, reports it with mPos to the listener, and redraws only when the value
 * differs from mCurrtentCode; setCurStartNum sets the value from code without notifying anyone.
 */
package com.telvelin.mp.api.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.telvelin.mp.R

class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : View(context, attrs, defStyleAttr, defStyleRes) {
    private var mCount = 5
    private var mChangePic: Bitmap? = null
    private var mOrignPic: Bitmap? = null
    private var mChangePaint: Paint? = null
    private var mOriginPaint: Paint? = null
    /**
     * Number of filled slots; a tap keeps it within 1..mCount.
     */
    private var mCurrentNumber: Int = 0
    /**
     * The last value drawn, compared in onTouchEvent to skip needless invalidate calls.
     */
    private var mCurrtentCode: Int = 0
    /**
     * lateinit, so setListenerNum must run before the first touch, or the ACTION_DOWN branch
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnListenerNum
    /**
     * Passed back unchanged with every reported value, so one listener can tell several bars
     * apart.
     */
    var mPos: Int = 0

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar)
        val orignId = typedArray.getResourceId(R.styleable.RatingBar_c_originalBitmap, 0)
        val change = typedArray.getResourceId(R.styleable.RatingBar_a_changeBitmap, 0)
        // Both bitmaps must decode: decodeResource returns null on failure, and the !!
        // dereferences in onMeasure and onDraw would then throw.
        mOrignPic = BitmapFactory.decodeResource(resources, orignId)
        mChangePic = BitmapFactory.decodeResource(resources, change)
        mCount = typedArray.getInt(R.styleable.RatingBar_b_count, 5)
        mCurrentNumber = typedArray.getInt(R.styleable.RatingBar_d_currentNumber, 0)
        mOriginPaint = Paint()
        mOriginPaint!!.setAntiAlias(true)
        mChangePaint = Paint()
        mChangePaint!!.setAntiAlias(true)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a 40 px bitmap, paddingRight 10 and a count of 5 give a width of 250. The
        // measured size is set directly, without consulting the specs.
        val width = (paddingRight + mOrignPic!!.getWidth()) * mCount
        setMeasuredDimension(width, mOrignPic!!.getHeight())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val offset = paddingRight + mOrignPic!!.getWidth()
        for (a in 0 until mCount) {
            // With mCurrentNumber 3, slots 0, 1 and 2 get the changed bitmap and the rest keep the
            // original.
            if (mCurrentNumber > a) {
                canvas.drawBitmap(mChangePic!!, a * offset.toFloat(), 0f, mChangePaint)
            } else {
                canvas.drawBitmap(mOrignPic!!, a * offset.toFloat(), 0f, mOriginPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            val downX = event.getX()
            // Index of the touched star, clamped to 0..mCount
            mCurrentNumber = (downX / (paddingRight + mOrignPic!!.getWidth())).toInt() + 1
            if (mCurrentNumber < 0) mCurrentNumber = 0
            if (mCurrentNumber > mCount) mCurrentNumber = mCount
            mListener.getNum(mCurrentNumber,mPos)
        }
        // Events other than ACTION_DOWN leave the value as it was, so they end here without a
        // redraw.
        if (mCurrtentCode == mCurrentNumber) {
            return true
        }
        mCurrtentCode = mCurrentNumber
        invalidate()
        return true
    }

    fun setListenerNum(listener: OnListenerNum,pos:Int) {
        mListener = listener
        mPos = pos
    }

    interface OnListenerNum {
        fun getNum(s: Int,mPos:Int)
    }

    /**
     * The value is not clamped and the listener is not called. Because mCurrtentCode is set too, a
     * later tap that picks the same count skips the redraw.
     */
    fun setCurStartNum(curNum: Int) {
        mCurrentNumber = curNum
        mCurrtentCode = curNum
        invalidate()
    }
}
