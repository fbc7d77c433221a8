/*
 * Bottom-anchored, dialog-style list for choosing a voucher for the amount in the "money" extra,
 * which defaults to 0. VoucherListPresenter loads the vouchers and BaseListActivity displays them
 * with refresh turned off. Picking a voucher returns it as "voucher_info" with RESULT_OK and
 * finishes. The window is marked secure and is resized when data arrives.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;
import app.presenter.VoucherListPresenter;
import app.adapter.VoucherAdapter;
import app.sdk.core.ui.widget.view.decoration.SpaceItemDecoration;

import com.caltalia.sdk.common.base.BaseListActivity;
import com.caltalia.sdk.common.entity.VoucherInfo;

import java.util.List;

public class ChooseVoucherActivity extends BaseListActivity<VoucherListPresenter, VoucherInfo>
        implements VoucherAdapter.VoucherSelectListener, VoucherListPresenter.VoucherListView {

    public LinearLayout voucherContainer;
    public ImageView closeButton;

    @Override
    public String getEmptyText() {
        return "暂无代金券";
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Rows are separated by 10 dp spacing in the divider color.
        return new SpaceItemDecoration(1, DeviceInfo.dpToPx(10),
                getResources().getColor(Res.ColorRes.divider));
    }

    @Override
    public void initView() {
        super.initView();
        voucherContainer = findViewById(Res.Id.voucherContainer);
        // A rounded 10 dp background is drawn in code, so the container needs no drawable
        // resource.
        voucherContainer.setBackground(createRoundBackground());
        closeButton = findViewById(Res.Id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 300 dp is the starting height; onDataLoaded resizes the window from the number of
        // vouchers.
        setDialogHeight(DeviceInfo.dpToPx(300));
    }

    @Override
    public VoucherAdapter createAdapter() {
        return new VoucherAdapter(2, -1, this);
    }

    public final Drawable createRoundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DeviceInfo.dpToPx(10));
        drawable.setColor(getResources().getColor(Res.ColorRes.voucherBackground));
        return drawable;
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.chooseVoucher;
    }

    @Override
    public VoucherListPresenter initPresenter() {
        int money = getIntent().getIntExtra("money", 0);
        return new VoucherListPresenter(this, money);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is set
        // before the base onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
    }

    public final void setDialogHeight(int height) {
        // A touch outside the window closes it. The window is the screen width minus 25 dp wide
        // and sits at the bottom.
        setFinishOnTouchOutside(true);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = getResources().getDisplayMetrics().widthPixels - DeviceInfo.dpToPx(25);
        windowParams.height = height;
        windowParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(windowParams);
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
    public void onVoucherSelected(VoucherInfo voucherInfo) {
        // Picks that arrive after the screen has died, or with no presenter, return no result.
        if (!ActivityUtil.isAlive(this) || mPresenter == null ) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("voucher_info", voucherInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDataLoaded(List<VoucherInfo> datas, boolean hasMore) {
        if (!ActivityUtil.isAlive(this)) {
            return;
        }
        // Heights in dp: more than 4 vouchers gives 425; 1 to 4 gives count × 98 + 33, for example
        // 3 gives 327 and 4 gives 425. An empty or null list gets 300, the same as the initial
        // height.
        if (datas != null && datas.size() > 4) {
            setDialogHeight(DeviceInfo.dpToPx(425));
        } else {
            float height = datas != null && datas.size() > 0
                    ? datas.size() * 98 + 15.5F + 7.5F + 10.0F : 300.0F;
            setDialogHeight(DeviceInfo.dpToPx(height));
        }
        // The window is sized first, then the base class shows the rows and the paging state.
        super.onDataLoaded(datas, hasMore);
    }
}
