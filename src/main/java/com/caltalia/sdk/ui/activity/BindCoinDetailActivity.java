/*
 * Shows the user's bind-coin balance and one row per bind-coin entry with its expiry. onCreate
 * calls initViews, which finds the views, gives the item list a white background with a thin
 * border and requests the data from BindCoinPresenter. The presenter answers with showBindCoin,
 * which clears the state overlay and rebuilds the rows, or with showError, which shows a retry
 * button that requests the data again. Item rows are built in code by createItemView, with dp
 * sizes converted by dpToPx.
 */
package com.caltalia.sdk.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.helper.ViewActionHelper;
import app.sdk.core.common.util.Res;
import app.presenter.BindCoinPresenter;

import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.BindCoinInfo;
import com.caltalia.sdk.common.entity.BindCoinItemInfo;

/**
 * 绑定币明细页.
 */
public class BindCoinDetailActivity extends BaseTitleActivity<BindCoinPresenter> implements BindCoinPresenter
		.BindCoinView {

	public RelativeLayout layoutContainer;
	public TextView tvTotalCoin;
	public LinearLayout llItems;
	public ViewActionHelper stateView;

	@Override
	public BindCoinPresenter initPresenter() {
		return new BindCoinPresenter(this);
	}

	public final void initViews() {
		setTitleText(getString(Res.StringRes.bind_coin_detail_title));
		layoutContainer = (RelativeLayout) findViewById(Res.Id.layout_content);
		tvTotalCoin = (TextView) findViewById(Res.Id.tv_bind_coin);
		llItems = (LinearLayout) findViewById(Res.Id.layout_items);

		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setDither(true);
		// The border is 1dp wide, in black with a low alpha taken from the ARGB string.
		bgDrawable.setStroke(dpToPx(1), Color.parseColor("#0A000000"));
		bgDrawable.setColor(Color.parseColor("#ffffff"));
		llItems.setBackground(bgDrawable);

		// The helper wraps the content container, so error and retry states overlay the whole
		// screen.
		stateView = new ViewActionHelper(layoutContainer);

		// Loading starts only after stateView exists, because both presenter callbacks use it.
		mPresenter.loadBindCoin();
	}

	@Override
	public int getLayoutResId() {
		return Res.Layout.activity_bind_coin_detail;
	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. For
	 * example, 45.5dp at density 1.5 is 68.25, plus 0.5 gives 68.75, which truncates to 68.
	 */
	public final int dpToPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	public final void showBindCoinInfo(BindCoinInfo bindCoinInfo) {
		if (bindCoinInfo != null) {
			if (bindCoinInfo.getBindCoin() != null) {
				// Trailing zeros are removed and exponent notation is avoided. For example, 12.50
				// shows as "12.5" and 100.00 as "100"; stripTrailingZeros alone would give 1E+2.
				tvTotalCoin.setText(bindCoinInfo.getBindCoin().stripTrailingZeros().toPlainString());
			} else {
				tvTotalCoin.setText("0");
			}

			// Old rows are cleared first, so a reload after a retry does not append a second copy
			// of each entry.
			if (llItems.getChildCount() > 0)
				llItems.removeAllViews();

			// Rows are added in the order of the detail list.
			int size = bindCoinInfo.getDetail().size();
			for (int i = 0; i < size; i++) {
				View itemView = createItemView(bindCoinInfo.getDetail().get(i));
				llItems.addView(itemView);
			}
		}
	}

	@Override
	public void showBindCoin(BindCoinInfo bindCoinInfo) {
		stateView.dismiss();
		showBindCoinInfo(bindCoinInfo);
	}

	@Override
	public void showError(String msg) {
		// The retry button only requests the data again; the next showBindCoin call dismisses this
		// state.
		stateView.showActionButton(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.loadBindCoin();
			}
		});
	}

	/**
	 * Builds one horizontal row with the amount on the left and the expiry on the right. The time
	 * view's MATCH_PARENT width takes the remaining space, and its right gravity pushes the text
	 * to the row's right edge.
	 */
	public final LinearLayout createItemView(BindCoinItemInfo itemInfo) {
		LinearLayout itemLayout = new LinearLayout(this);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayout.setLayoutParams(layoutParams);
		// Each row is at least 45.5dp tall even when both texts are short.
		itemLayout.setMinimumHeight(dpToPx(45.5f));

		TextView tvCoin = new TextView(this);
		tvCoin.setTextColor(getResources().getColor(Res.ColorRes.bind_coin_amount));
		tvCoin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		LinearLayout.LayoutParams coinLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		coinLp.leftMargin = dpToPx(15.5f);
		coinLp.gravity = Gravity.CENTER_VERTICAL;
		tvCoin.setLayoutParams(coinLp);

		if (itemInfo.getBindCoin() != null) {
			tvCoin.setText(itemInfo.getBindCoin().stripTrailingZeros().toPlainString());
		} else {
			tvCoin.setText("");
		}

		TextView tvTime = new TextView(this);
		tvTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tvTime.setTextColor(getResources().getColor(Res.ColorRes.bind_coin_expire));
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		timeLp.rightMargin = dpToPx(26);
		timeLp.gravity = Gravity.CENTER_VERTICAL;
		tvTime.setLayoutParams(timeLp);
		// A non-empty end time shows as that time followed by 过期; an empty or null one leaves the
		// right side blank.
		if (!TextUtils.isEmpty(itemInfo.getEndTime())) {
			tvTime.setText(String.format("%s过期", itemInfo.getEndTime()));
		} else {
			tvTime.setText("");
		}
		itemLayout.addView(tvCoin);
		itemLayout.addView(tvTime);
		return itemLayout;
	}
}
