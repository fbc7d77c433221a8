/*
 * Dims the text view to 60% opacity while it is pressed and restores full opacity on release,
 * rechecking the pressed state whenever the framework reports a drawable state change.
 */
package com.caltalia.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlphaTextView extends TextView {
    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void updatePressedAlpha() {
        this.setAlpha(this.isPressed() ? 0.6F : 1.0F);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        this.updatePressedAlpha();
    }
}
