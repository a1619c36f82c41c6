/* Stand-in for the hedgehog RatingBar library (com.hedgehog.ratingbar.RatingBar): a row of five
 * stars, of which setStar(n) fills the first n (a fraction fills part of a star). */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {
    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int spacing;
    private float rating;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (20 * density);
        spacing = (int) (4 * density);
        // a five-pointed star in a starSize square, points alternating between two radii
        float r = starSize / 2f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    public void setStar(float rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(getPaddingLeft() + STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing + getPaddingRight(), widthMeasureSpec),
                resolveSize(getPaddingTop() + starSize + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (starSize + spacing), getPaddingTop());
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            // Here a fraction fills that star in proportion (3.3 fills 30% of the fourth star);
            // the library shows its half-star drawable for any fraction, and takes its star count,
            // size and images from XML attributes instead of fixed drawn paths.
            float filled = Math.min(1, rating - i);
            if (filled > 0) {
                canvas.clipRect(0, 0, starSize * filled, starSize);
                paint.setColor(0xFFFFB400);
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }
}
