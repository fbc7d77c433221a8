/*
 * Shows an image that spins while visible: every change to VISIBLE loads and starts the rotate
 * animation, and any other visibility clears it. onFinishInflate sets VISIBLE, so an inflated view
 * starts spinning without an outside call.
 */
package com.caltalia.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.sdk.core.common.util.Res;

public class LoadingView extends ImageView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), Res.AnimRes.loading_rotate);
            startAnimation(animation);
        } else {
            clearAnimation();
        }
    }
}
