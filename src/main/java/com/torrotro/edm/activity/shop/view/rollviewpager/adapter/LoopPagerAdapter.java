package com.torrotro.edm.activity.shop.view.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torrotro.edm.activity.shop.view.rollviewpager.RollPagerView;

/**
 * Pages over getRealCount real pages, repeated 100 times so the pager seems endless; getView is
 * asked for the real position. Pages are rebuilt on notifyDataSetChanged.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /** @param viewPager the pager this adapter is meant for; the adapter itself needs nothing from it */
    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() > 1 ? getRealCount() * 100 : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
