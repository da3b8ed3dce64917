// Stand-in for SpinKit (not served here): a Drawable that draws five bars in a wave.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Wave extends Drawable {

    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wave() {
        paint.setColor(Color.WHITE);
    }

    /**
     * Draws a still row of bars; SpinKit's Wave animates them, which this one never does.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float slot = b.width() / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            float h = b.height() * (0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * i / (BARS - 1))));
            float top = b.top + (b.height() - h) / 2f;
            float left = b.left + i * slot + slot * 0.2f;
            canvas.drawRect(left, top, left + slot * 0.6f, top + h, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
