package com.cyvilor.weex.weight

import android.content.Context
import android.util.AttributeSet
import com.zhouwei.mzbanner.MZBannerView

/**
 * The banner the carousel component inflates from its layout.
 */
class WxMZBannerView<T>(context: Context, attrs: AttributeSet?) : MZBannerView<T>(context, attrs)
