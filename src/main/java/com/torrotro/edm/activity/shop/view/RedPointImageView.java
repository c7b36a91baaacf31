package com.torrotro.edm.activity.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that draws a count in a red dot at its top right corner while the count is above 0. */
public class RedPointImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    public int getNumber() {
        return number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number <= 0) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 4f;
        paint.setColor(Color.RED);
        canvas.drawCircle(getWidth() - r, r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r * 1.2f);
        canvas.drawText(String.valueOf(number), getWidth() - r, r * 1.4f, paint);
    }
}
