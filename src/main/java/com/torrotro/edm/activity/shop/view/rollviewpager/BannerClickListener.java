package com.torrotro.edm.activity.shop.view.rollviewpager;

/** Tap on a RollPagerView page; position is the real (not looped) page index. */
public interface BannerClickListener {
    void onItemClick(int position);
}
