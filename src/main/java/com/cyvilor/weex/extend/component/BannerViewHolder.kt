/*
 * Supplies the carousel's page views: createView inflates one item layout and keeps its image
 * view, then onBind has Glide load the page's URL string into it, with a package drawable shown on
 * load failure.
 */
package com.cyvilor.weex.extend.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvilor.weex.R
import com.cyvilor.weex.utils.WXUtils
import com.zhouwei.mzbanner.holder.MZViewHolder

class BannerViewHolder() :MZViewHolder<String> {
    private var mImageView: ImageView? = null

    override fun createView(context: Context): View {
        // 返回页面布局文件
        val view = LayoutInflater.from(context).inflate(R.layout.wx_banner_item, null)
        mImageView = view.findViewById(R.id.banner_image)
        return view
    }

    override fun onBind(context: Context, position: Int, data: String?) {
        // 数据绑定
        val options = RequestOptions().error(WXUtils.getDrawableIdByPackage())
        // mImageView is set only in createView, so onBind must come after it; the cast throws
        // while it is still null.
        Glide.with(context).load(data).apply(options).into(mImageView as ImageView)
    }

}
