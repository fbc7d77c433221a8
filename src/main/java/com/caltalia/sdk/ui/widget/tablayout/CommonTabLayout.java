/*
 * Horizontal tab strip built from TabItem titles: setTabData makes one equal-weight TextView per
 * item and wires its click, and currentTab is the one index shared by updateTabs, which colours
 * the titles, and dispatchDraw, which places the underline. A click on another tab moves the
 * selection first and then notifies the listener; a click on the current tab only reports a
 * reselect.
 */
package com.caltalia.sdk.ui.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.core.ui.widget.tab.base.TabItem;
import app.sdk.core.ui.widget.tab.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A strip of equal-width tab titles with an indicator line under the current one.
 */
public class CommonTabLayout extends LinearLayout {

    public static final int COLOR_SELECTED = Color.parseColor("#FF8500");
    public static final int COLOR_NORMAL = Color.parseColor("#666666");

    public final ArrayList<TabItem> tabs = new ArrayList<TabItem>();
    public int currentTab;
    public OnTabSelectListener listener;
    public final Paint indicatorPaint = new Paint();
    public int indicatorHeight;
    public int indicatorWidth;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(COLOR_SELECTED);
        float density = context.getResources().getDisplayMetrics().density;
        // dp sizes turned to pixels: at density 3.0 the line is 6 px high (6.5 truncated) and 72
        // px wide (72.5 truncated).
        indicatorHeight = (int) (2 * density + 0.5f);
        indicatorWidth = (int) (24 * density + 0.5f);
    }

    /**
     * Replaces the tabs; the first becomes the current one.
     */
    public void setTabData(ArrayList<? extends TabItem> tabData) {
        tabs.clear();
        if (tabData != null) {
            tabs.addAll(tabData);
        }
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tabView.setText(tabs.get(i).getTabTitle());
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Reset to the first tab even for an empty list; then there are no children, and
        // dispatchDraw skips the line because 0 is not below a child count of 0.
        currentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the selection without telling the listener.
     */
    public void setCurrentTab(int position) {
        // Out-of-range positions are ignored, leaving the current tab as it was.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public final void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tabView = (TextView) getChildAt(i);
            tabView.setTextColor(i == currentTab ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Redraw so dispatchDraw moves the indicator to the new tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentTab < getChildCount()) {
            View tabView = getChildAt(currentTab);
            // The line is centred on the tab: a tab spanning 100 to 300 px gives centre 200 and,
            // with a 72 px width, a bar from 164 to 236 in the bottom indicatorHeight pixels.
            float center = (tabView.getLeft() + tabView.getRight()) / 2f;
            canvas.drawRect(center - indicatorWidth / 2f, getHeight() - indicatorHeight,
                    center + indicatorWidth / 2f, getHeight(), indicatorPaint);
        }
    }
}
