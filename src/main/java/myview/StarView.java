/*
 * Draws five stars side by side and fills those the score reaches in one colour, the rest in
 * another. setCurrentChoose clamps the score, stores it as the view's content description and
 * invalidates, so onDraw repaints from the stored value.
 */
package myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五角星评分，满分5分，按分数把星星涂满
 */
public class StarView extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentChoose;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentChoose(float score) {
        // Clamped to the range 0 to 5: a score of 7 becomes 5 and -1 becomes 0. The description
        // then reads, for example, "4.5/5".
        currentChoose = Math.max(0, Math.min(STARS, score));
        setContentDescription(currentChoose + "/" + STARS);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star gets a square cell whose side is the smaller of the height and one fifth of
        // the width, so all five always fit across.
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            // A star is filled once the score reaches its midpoint. With a score of 3.5, stars 0
            // to 3 (midpoints 0.5 to 3.5) are filled. With 3.4, star 3 stays empty.
            paint.setColor(i + 0.5f <= currentChoose ? 0xffff8800 : 0xffdddddd);
            canvas.drawPath(star(i * size + size / 2, getHeight() / 2f, size / 2), paint);
        }
    }

    private static Path star(float cx, float cy, float radius) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            // Ten vertices alternate between the outer radius and 0.4 of it, spaced 36 degrees
            // apart, starting straight up at -π/2 so the star points upward.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
