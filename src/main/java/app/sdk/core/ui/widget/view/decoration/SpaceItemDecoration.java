/*
 * getItemOffsets reserves the gap and onDraw paints into that same strip. Both skip a child
 * through isLast and both branch on the same orientation, so the space taken and the space
 * coloured line up. Any orientation value other than RecyclerView.VERTICAL is laid out as
 * horizontal.
 */
package app.sdk.core.ui.widget.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of spacePx after every row but the last, painted in color. Orientation 1 (vertical) puts
 * the gap below the row, 0 (horizontal) to its right.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int orientation;
    public final int space;
    public final Paint paint = new Paint();

    /**
     * space is in pixels and is used unchanged for both offsets and rectangles; the paint is set
     * to a solid fill once here and reused on every draw.
     */
    public SpaceItemDecoration(int orientation, int space, int color) {
        this.orientation = orientation;
        this.space = space;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public final boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A child with no adapter position, such as one being removed, counts as last and gets no
        // gap, as does any child when there is no adapter at all. With 5 items, position 4 (count
        // − 1) is the last.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // The strip starts past the child's bottom margin, which is where the offset from
                // getItemOffsets begins, and spans the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + space, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(), left + space, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
