package com.torrotro.edm.activity.shop.view.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/** A row of round dots, one a page; the current page's dot has the focus colour. */
public class ColorDotHintView extends LinearLayout {

    private final int focusColor;
    private final int normalColor;

    public ColorDotHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    public void setCurrent(int count, int current) {
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        while (getChildCount() < count) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            addView(new View(getContext()), params);
        }
        while (getChildCount() > count) {
            removeViewAt(0);
        }
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? focusColor : normalColor);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
