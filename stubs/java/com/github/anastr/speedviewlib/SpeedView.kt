/*
 * Stand-in for speedviewlib's SpeedView gauge (com.github.anastr speedviewlib is not served):
 * a View drawing a half-circle gauge over 0..120 in three sections (low, medium, high) with a
 * needle. speedTo moves the needle over the given time; crossing into another section calls the
 * section listener with the previous and new section numbers (1..3).
 */
package com.github.anastr.speedviewlib

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class SpeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val minSpeed = 0f
    /**
     * The gauge's range is fixed here at 0 to 120 with no setter, while the library's gauge lets
     * the app set its minimum and maximum speed.
     */
    private val maxSpeed = 120f
    private val sectionColors = intArrayOf(Color.rgb(46, 125, 50), Color.rgb(249, 168, 37), Color.rgb(198, 40, 40))
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null
    private var sectionListener: ((Byte, Byte) -> Unit)? = null
    private var section: Byte = 0

    var speed: Float = minSpeed
        private set(value) {
            field = value
            val newSection = (1 + ((value - minSpeed) / (maxSpeed - minSpeed) * 3).toInt().coerceIn(0, 2)).toByte()
            if (newSection != section) {
                val previous = section
                section = newSection
                sectionListener?.invoke(previous, newSection)
            }
            invalidate()
        }

    fun setOnSectionChangeListener(listener: ((Byte, Byte) -> Unit)?) {
        sectionListener = listener
    }

    fun speedTo(speed: Float, moveDuration: Long) {
        animator?.cancel()
        val target = speed.coerceIn(minSpeed, maxSpeed)
        animator = ValueAnimator.ofFloat(this.speed, target).apply {
            duration = moveDuration
            addUpdateListener { this@SpeedView.speed = it.animatedValue as Float }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = width / 12f
        val rect = RectF(stroke, stroke, width - stroke, width - stroke)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        for (i in 0..2) {
            paint.color = sectionColors[i]
            canvas.drawArc(rect, 180f + i * 60f, 60f, false, paint)
        }
        val angle = Math.toRadians(180.0 + 180.0 * (speed - minSpeed) / (maxSpeed - minSpeed))
        paint.color = Color.DKGRAY
        paint.strokeWidth = stroke / 3
        val cx = rect.centerX()
        val cy = rect.centerY()
        val r = rect.width() / 2 - stroke
        canvas.drawLine(cx, cy, cx + (r * Math.cos(angle)).toFloat(), cy + (r * Math.sin(angle)).toFloat(), paint)
    }
}
