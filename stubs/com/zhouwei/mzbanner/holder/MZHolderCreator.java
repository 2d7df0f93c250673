// Stand-in for MZBannerView's MZHolderCreator: makes a holder per banner page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<T> {
    MZViewHolder<T> createViewHolder();
}
