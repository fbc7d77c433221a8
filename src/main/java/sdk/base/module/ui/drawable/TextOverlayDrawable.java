/*
 * Paints a text watermark: draw rotates the canvas about the centre of the bounds and tiles the
 * string in rows, shifting every other row by half a step. setAlpha and setColorFilter change the
 * one paint and ask for a redraw.
 */
package sdk.base.module.ui.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Watermark: the text repeated in rows across the bounds, tilted by -20 degrees, in a faint grey.
 */
public class TextOverlayDrawable extends Drawable {

    public final String text;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextOverlayDrawable(String text) {
        // Null text becomes empty, which draw treats as nothing to paint.
        this.text = text == null ? "" : text;
        paint.setColor(Color.parseColor("#1A000000"));
        paint.setTextSize(14 * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        if (width <= 0 || height <= 0 || text.length() == 0) {
            return;
        }
        float textWidth = paint.measureText(text);
        // Spacing follows the text size: at scaledDensity 2 the size is 28 px, so each copy is
        // followed by 112 px of gap and rows are 168 px apart.
        float stepX = textWidth + paint.getTextSize() * 4;
        float stepY = paint.getTextSize() * 6;
        // The rotated rows must still cover the corners, so the grid spans the diagonal.
        int diagonal = (int) Math.sqrt(width * width + height * height);

        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.rotate(-20, width / 2f, height / 2f);
        int row = 0;
        for (float y = (height - diagonal) / 2f; y < (height + diagonal) / 2f; y += stepY, row++) {
            // Odd rows start half a step further left, giving a brick pattern.
            float offset = (row % 2) * stepX / 2;
            for (float x = (width - diagonal) / 2f - offset; x < (width + diagonal) / 2f; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        // Undoes the translate and rotate so later drawing on this canvas is not tilted.
        canvas.restore();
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
