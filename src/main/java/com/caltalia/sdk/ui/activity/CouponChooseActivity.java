/*
 * Centered, dialog-style list for choosing a coupon for the amount in the "money" extra. The
 * coupon whose code matches the "couponid" extra is passed to the adapter as selected. A coupon
 * chosen through the adapter's select listener or by tapping a row is returned as "couponinfo"
 * with RESULT_OK, and the screen finishes. The close button finishes without setting a result
 * here.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;
import app.presenter.CouponListPresenter;
import app.adapter.CouponAdapter;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.base.BaseListActivity;
import com.caltalia.sdk.common.entity.CouponInfo;

public class CouponChooseActivity extends BaseListActivity<CouponListPresenter, CouponInfo>
        implements CouponListPresenter.CouponListView, View.OnClickListener, CouponAdapter.CouponSelectListener {

    public ImageView closeButton;


    @Override
    public BaseRecyclerAdapter createAdapter() {
        CouponAdapter adapter = new CouponAdapter();
        adapter.setSelectListener(this);
        // The code of the coupon already chosen comes from the "couponid" extra; it may be null
        // when none was passed.
        adapter.setSelectedCode(getIntent().getStringExtra("couponid"));
        return adapter;
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.couponChoose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which the view lookup in initCloseButton needs.
        initCloseButton();
        setDialogSize();
    }

    public final void setDialogSize() {
        // Outside touches do not close this screen; only the close button or a selection does.
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        //set size
        WindowManager.LayoutParams params = window.getAttributes();
        int[] windowSize = DeviceInfo.getScreenSize();
        // The width is 80% of the shorter screen side and the height is 1.5 times the width; a
        // 1080 × 2340 screen gives 864 × 1296 pixels.
        params.width = (int) (Math.min(windowSize[0], windowSize[1]) * 0.8);
        params.height = (int) (params.width * 1.5);
        window.setAttributes(params);
    }

    public final void initCloseButton() {
        closeButton = findViewById(Res.Id.closeBtn);
        closeButton.setOnClickListener(this);
    }

    @Override
    public CouponListPresenter initPresenter() {
        int money = getIntent().getIntExtra("money", 0);
        return new CouponListPresenter(this, money);
    }

    @Override
    public boolean isSetStatusBarBg() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
    }

    @Override
    public void onItemClicked(int position, CouponInfo dataItem) {
        // The base list handling runs first, then the tapped row is returned the same way as an
        // adapter selection.
        super.onItemClicked(position, dataItem);
        onCouponSelected(dataItem);
    }

    @Override
    public void onCouponSelected(CouponInfo couponInfo) {
        Intent data = new Intent();
        data.putExtra("couponinfo", couponInfo);
        setResult(RESULT_OK, data);
        finish();
    }
}
