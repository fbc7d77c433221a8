/*
 * Paints a filled red dot near the top-right corner of an ImageView when showRedPoint is true. The
 * dot is drawn after the image in onDraw, redPointOffset moves it further in from the corner, and
 * redPointVersion is only stored for callers.
 */
package com.caltalia.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可现实小红点的ImageView
 */
public class RedPointImageView extends ImageView {
    public String redPointVersion;

    /**
     * Changing these fields does not invalidate the view, so the dot appears or moves only on the
     * next draw.
     */
    public boolean showRedPoint;
    public int redPointOffset = 0;

    public RedPointImageView(Context context) {
        super(context);
    }

    public String getRedPointVersion() {
        return redPointVersion;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            int radius = getWidth() / 13;
            int paddingRight = getPaddingRight() + redPointOffset;
            int paddingTop = getPaddingTop() + redPointOffset;

            Paint pt = new Paint();
            pt.setAntiAlias(true);
            pt.setColor(Color.RED);
            pt.setStyle(Paint.Style.FILL);

            // The radius is width/13, and half of the padding plus offset is inset from each edge;
            // e.g. width 130 with no padding or offset gives radius 10 and centre (120, 10),
            // touching the top and right edges.
            canvas.drawCircle(getWidth() - radius - paddingRight / 2, radius + paddingTop / 2, radius, pt);
        }
    }

    public void setRedPointVersion(String redPointVersion) {
        this.redPointVersion = redPointVersion;
    }

    public void setRedPointOffset(int redPointOffset) {
        this.redPointOffset = redPointOffset;
    }

    public RedPointImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RedPointImageView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }
}
