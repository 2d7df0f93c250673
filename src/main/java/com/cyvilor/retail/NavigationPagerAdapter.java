/*
 * Feeds a ViewPager with one page per background image in mBgResIds, inflating each page on demand
 * and removing it when the pager discards it. Only the last page shows the experience button, and
 * its clicks go to the listener set through setOnExperienceBtnClickListener.
 */
package com.cyvilor.retail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

public class NavigationPagerAdapter extends PagerAdapter {

    /**
     * Page order follows this array, and both getCount and the last-page check derive from its
     * length.
     */
    private int[] mBgResIds = new int[]{R.drawable.bg_navigation01, R.drawable.bg_navigation02, R.drawable.bg_navigation03};

    private Context mContext;
    private LayoutInflater mInflater;
    private OnExperienceBtnClickListener mListener;

    public NavigationPagerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mBgResIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View item = mInflater.inflate(R.layout.item_navigation, container, false);
        ImageView bgIv = item.findViewById(R.id.bg_iv);
        Button button = item.findViewById(R.id.experience_btn);
        Glide.with(mContext).load(mBgResIds[position]).into(bgIv);
        // With three images only position 2 gets the button; the other pages hide it with GONE so
        // it takes no space.
        if (position == mBgResIds.length - 1) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the pages are built still
                // receives clicks.
                if (mListener != null) {
                    mListener.onExperienceBtnClick(v);
                }
            }
        });
        container.addView(item);

        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    public void setOnExperienceBtnClickListener(OnExperienceBtnClickListener listener) {
        this.mListener = listener;
    }

    public interface OnExperienceBtnClickListener {
        void onExperienceBtnClick(View view);
    }
}
