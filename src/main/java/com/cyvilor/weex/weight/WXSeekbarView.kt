/*
 * Wraps a single SeekBar that fills this FrameLayout. The listener is forwarded to it, it can be
 * tinted, and its position can be set from a fraction.
 */
package com.cyvilor.weex.weight

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar

class WXSeekbarView : FrameLayout {
    private val seekBar: SeekBar

    constructor(context: Context) : super(context) {
        seekBar = SeekBar(context)
        this.addView(seekBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        seekBar = SeekBar(context)
        this.addView(seekBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Tints whichever SeekBar is passed in, not only the wrapped one. It expects a LayerDrawable
     * progress drawable with at least three layers: layer 0 gets the first colour, and layer 2 and
     * the thumb get the second.
     */
    fun setSeekBarColor(seekBar: SeekBar, secondaryProgressColor: Int, progressColor: Int) {
        val layerDrawable = seekBar.progressDrawable as LayerDrawable
        layerDrawable.getDrawable(0).setColorFilter(secondaryProgressColor, PorterDuff.Mode.SRC)
        layerDrawable.getDrawable(2).setColorFilter(progressColor, PorterDuff.Mode.SRC)
        // SRC_ATOP keeps the thumb's own shape and transparency while recolouring it.
        seekBar.thumb.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP)
        seekBar.invalidate()
    }

    fun value(fraction:Double) {
        // The fraction is scaled to 0–100 and truncated, so 0.456 becomes 45. This matches the
        // SeekBar's default max of 100.
        seekBar.progress = (fraction * 100).toInt()
    }
}
