/*
 * Shows a list of strings as a vertical stack of small grey text lines, each parsed as HTML;
 * setDatas rebuilds every child, so the children are the view's only state.
 */
package com.caltalia.sdk.ui.widget.container;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The rebate notices, one line each, stacked top to bottom. Each notice may hold HTML markup.
 */
public class RebateTipsCollectionView extends LinearLayout {

    public RebateTipsCollectionView(Context context) {
        this(context, null);
    }

    public RebateTipsCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the notices shown; an empty list shows none.
     */
    public void setDatas(List<String> datas) {
        // Old rows go before the null check, so a null list clears the view just as an empty one
        // does.
        removeAllViews();
        if (datas == null) {
            return;
        }
        // 4 dp turned to pixels and rounded down: at density 2.0 that is 8.5, so 8 px above and
        // below each line.
        int padding = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        for (String tip : datas) {
            TextView tipView = new TextView(getContext());
            tipView.setTextColor(Color.parseColor("#666666"));
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tipView.setPadding(0, padding, 0, padding);
            // A null entry becomes an empty line.
            tipView.setText(Html.fromHtml(tip == null ? "" : tip));
            addView(tipView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
