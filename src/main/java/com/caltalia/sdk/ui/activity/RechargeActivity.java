/*
 * Shows a recharge screen where a logged-in user picks a preset amount or types a custom one,
 * chooses a payment way and starts a payment. selectedOption is shared by the grid click handler,
 * the custom-amount toggle, updateAmountText and the pay button: when it is non-null it wins, and
 * when it is null the typed text is used. onCreate fills the user header, builds six preset
 * options and up to two payment ways, then waits for clicks. The pay result comes back through
 * onActivityResult, and presenter callbacks reach onUserInfoChanged, which redraws the header.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.UserInfoChangePresenter;
import app.adapter.RechargeOptionAdapter;
import app.adapter.RechargeWayAdapter;
import app.dialog.RechargeDialog;
import app.sdk.helper.JumpHelper;
import app.sdk.helper.ViewActionHelper;
import sdk.pay.core.PayState;
import sdk.pay.core.PayLauncher;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.api.PayInfo;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.RechargeOptionInfo;
import com.caltalia.sdk.common.entity.RechargeWayInfo;
import com.caltalia.sdk.common.user.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值中心
 */
public class RechargeActivity extends BaseTitleActivity<UserInfoChangePresenter> implements View.OnClickListener,
        UserInfoChangePresenter.UserInfoChangeView {

    public TextView customAmountLabel;
    public ImageButton backButton;
    public View statusView;
    public RecyclerView amountGrid;
    public RechargeOptionAdapter amountAdapter;
    public List<RechargeOptionInfo> amountOptions;
    public RecyclerView payWayList;
    public RechargeWayAdapter payWayAdapter;
    public List<RechargeWayInfo> payWays;
    public View amountRefreshView;
    public EditText amountInput;
    public ImageView levelIcon;
    public TextView selectedAmountText;
    public View customAmountToggle;
    public TextView userNameText;
    public TextView balanceText;
    public TextView payButton;
    /**
     * Preset amounts in whole currency units. Each becomes one grid option whose id is its index
     * plus one, so the ids run from 1 to 6 and an id of 0 matches no option.
     */
    public final int[] amountValues = new int[]{
            10,
            50,
            100,
            500,
            1000,
            3000
    };

    /**
     * 选中的充值选项
     */
    public RechargeOptionInfo selectedOption;

    /**
     * Hides the soft keyboard first, then lets the base class finish its own exit handling.
     */
    @Override
    public void hideKeyboardOnExit() {
        hideSoftInput(this);
        super.hideKeyboardOnExit();
    }

    @Override
    public UserInfoChangePresenter initPresenter() {
        return new UserInfoChangePresenter(this);
    }

    /**
     * Redraws the name, balance and level icon from the current session. If there is no user info
     * it returns and leaves the views unchanged.
     */
    public final void refreshUserInfo() {
        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo == null) {
            return;
        }
        userNameText.setText(getString(Res.StringRes.user_name_label) + "：" + userInfo.getUserName());
        // The coin amount goes through BigDecimal and stripTrailingZeros so that no needless zeros
        // show: a value whose string form is 100.0 shows as 100, and 12.50 shows as 12.5.
        // toPlainString keeps 100 from being written as 1E+2.
        balanceText.setText(getString(Res.StringRes.balance_label) + "：" + new BigDecimal(String.valueOf(userInfo.getCoinAmount())).stripTrailingZeros().toPlainString());

        // Levels 0 through 6 each map to their own icon.
        int levelIconRes = Res.DrawableRes.vip_level_0;
        switch (UserSession.getUserLevel()) {
            case 0: {
                levelIconRes = Res.DrawableRes.vip_level_0;
                break;
            }
            case 1: {
                levelIconRes = Res.DrawableRes.vip_level_1;
                break;
            }
            case 2: {
                levelIconRes = Res.DrawableRes.vip_level_2;
                break;
            }
            case 3: {
                levelIconRes = Res.DrawableRes.vip_level_3;
                break;
            }
            case 4: {
                levelIconRes = Res.DrawableRes.vip_level_4;
                break;
            }
            case 5: {
                levelIconRes = Res.DrawableRes.vip_level_5;
                break;
            }
            case 6: {
                levelIconRes = Res.DrawableRes.vip_level_6;
                break;
            }
            // Any level outside 0 to 6, including a negative one, shows the level-6 icon.
            default:
                levelIconRes = Res.DrawableRes.vip_level_6;
                break;
        }
        levelIcon.setImageResource(levelIconRes);

    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_recharge;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A user who is not logged in gets no screen. The activity finishes before any view is
        // looked up or any listener is set.
        if (!UserSession.isLoggedIn()) {
            finish();
            return;
        }

        setTitleText(getString(Res.StringRes.recharge_title));

        backButton = (ImageButton) this.findViewById(Res.Id.back_button);
        backButton.setVisibility(View.VISIBLE);
        statusView = this.findViewById(Res.Id.recharge_content);
        new ViewActionHelper(statusView);

        amountRefreshView = this.findViewById(Res.Id.amount_refresh);
        selectedAmountText = (TextView) this.findViewById(Res.Id.selected_amount_text);
        customAmountToggle = this.findViewById(Res.Id.custom_amount_toggle);
        levelIcon = (ImageView) this.findViewById(Res.Id.level_icon);
        userNameText = (TextView) this.findViewById(Res.Id.user_name_text);
        balanceText = (TextView) this.findViewById(Res.Id.balance_text);
        TextView availableLabel = (TextView) this.findViewById(Res.Id.available_label);
        TextView rechargeLabel = (TextView) this.findViewById(Res.Id.recharge_label);
        customAmountLabel = (TextView) this.findViewById(Res.Id.custom_amount_label);
        payButton = (TextView) this.findViewById(Res.Id.pay_button);

        amountGrid = (RecyclerView) this.findViewById(Res.Id.amount_grid);
        payWayList = (RecyclerView) this.findViewById(Res.Id.pay_way_list);

        amountInput = (EditText) this.findViewById(Res.Id.amount_input);

        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        customAmountToggle.setOnClickListener(this);
        amountRefreshView.setOnClickListener(this);
        // The refresh control is shown only when both pay mode and SDK mode are on, and the level
        // icon copies the same visibility.
        amountRefreshView.setVisibility(PayState.isPayMode() && PayState.isSdkMode() ? View.VISIBLE : View.GONE);
        levelIcon.setVisibility(amountRefreshView.getVisibility());
        refreshUserInfo();

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label is updated only while the custom field is visible, so typed text never
                // overrides a preset that is on show.
                if (amountInput.getVisibility() == View.VISIBLE) {
                    updateAmountText();
                }
            }
        });
        amountGrid.setHasFixedSize(false);
        amountAdapter = new RechargeOptionAdapter(this, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The adapter stores each item's position in its view tag, and that position is
                // used to fetch the chosen option.
                int position = (Integer) view.getTag();
                selectedOption = amountAdapter.getDataAtIndex(position);
                amountAdapter.setSelectedId(selectedOption.getId());
                amountAdapter.notifyDataSetChanged();

                // Picking a preset leaves custom mode, which hides the input field and the
                // keyboard. The custom text is not cleared here.
                applyCustomAmountMode(false);

                updateAmountText();
            }
        });
        // With three columns, the six presets fill two rows.
        amountGrid.setLayoutManager(new GridLayoutManager(this, 3));
        amountGrid.setAdapter(amountAdapter);
        amountOptions = new ArrayList<>();
        for (int i = 0; i < amountValues.length; ++i) {
            RechargeOptionInfo option = new RechargeOptionInfo();
            option.setId(i + 1);
            option.setDenomination(amountValues[i]);
            option.setUnit(getString(Res.StringRes.currency_unit));
            amountOptions.add(option);
        }
        amountAdapter.addDatas(amountOptions);

        // The first preset, 10, is selected by default, so the labels and the pay button show an
        // amount before any tap.
        if (amountOptions.size() > 0) {
            // 设置默认选中的选项
            selectedOption = amountAdapter.getDataAtIndex(0);
            amountAdapter.setSelectedId(selectedOption.getId());

            updateAmountText();
        }

        amountAdapter.notifyDataSetChanged();


        // The list holds only the payment ways that PayState reports. It can be empty, and the pay
        // button checks for that case.
        payWays = new ArrayList<>();
        if (PayState.hasWebPayType()) {
            RechargeWayInfo rw = new RechargeWayInfo();
            rw.setWayType(33);
            // Ids are numbered in the order the ways are added. If only quick pay is available, it
            // gets id 1.
            rw.setId(payWays.size() + 1);
            rw.setName(getString(Res.StringRes.pay_way_web));
            rw.setDrawableId(Res.DrawableRes.ic_pay_web);
            payWays.add(rw);
        }

        if (PayState.hasQuickPayType()) {
            RechargeWayInfo rw = new RechargeWayInfo();
            rw.setWayType(32);
            rw.setId(payWays.size() + 1);
            rw.setName(getString(Res.StringRes.pay_way_quick));
            rw.setDrawableId(Res.DrawableRes.ic_pay_quick);
            payWays.add(rw);
        }

        payWayList.setHasFixedSize(false);
        payWayList.setLayoutManager(new LinearLayoutManager(this));
        payWayAdapter = new RechargeWayAdapter();
        payWayAdapter.addDatas(payWays);
        payWayList.setAdapter(payWayAdapter);
    }

    /**
     * Turning custom mode on clears the preset selection and empties the input. Because the field
     * is already visible when setText("") runs, the text watcher fires and the labels read 0.
     * Turning it off only hides the field, its label and the keyboard.
     */
    public final void applyCustomAmountMode(boolean enabled) {
        customAmountToggle.setSelected(enabled);
        amountInput.setVisibility(enabled ? View.VISIBLE : View.GONE);
        customAmountLabel.setVisibility(amountInput.getVisibility());
        if(enabled) {
            selectedOption = null;
            // No preset has id 0, so this clears the highlight in the grid.
            amountAdapter.setSelectedId(0);
            amountAdapter.notifyDataSetChanged();
            amountInput.setText("");
            amountInput.setFocusable(true);
            amountInput.setFocusableInTouchMode(true);
            amountInput.requestFocus();
            ActivityUtil.showKeyboard(this, amountInput);
        } else {
            ActivityUtil.hideKeyboard(this);
        }
    }

    /**
     * A preset takes priority over typed text; an empty custom field shows 0. The pay label
     * shows the same amount.
     */
    public final void updateAmountText() {
        if (selectedOption != null) {
            selectedAmountText.setText(selectedOption.getDenomination() + getString(Res.StringRes.currency_unit));
            setPayLabel(selectedOption.getDenomination() + "元");
        } else {
            String amount = amountInput.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                // Example: with no preset chosen and an empty field, both the amount label and the
                // pay button read 0.
                selectedAmountText.setText("0" + getString(Res.StringRes.currency_unit));
                setPayLabel("0元");
            } else {
                setPayLabel(amount + "元");
                selectedAmountText.setText(amount + getString(Res.StringRes.currency_unit));
            }
        }
    }

    /**
     * The pay button shows the amount it is given after a fixed prefix. updateAmountText passes
     * the amount with the 元 suffix already added.
     */
    public void setPayLabel(String amount) {
        payButton.setText("确认支付：" + amount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 16 is handled. A pay_result of 1 opens a
        // RechargeDialog for the returned order id, 2 shows the returned message if there is one,
        // and 3 shows the pay_cancelled string. Any other value does nothing.
        if (resultCode == RESULT_OK && requestCode == 16) {
            int payResult = data.getIntExtra("pay_result", -1);
            String payResultDes = data.getStringExtra("pay_msg");
            String outOrderId = data.getStringExtra("pay_outorderid");
            data.getIntExtra("pay_type", -1);

            if (payResult == 1) {

                RechargeDialog dialog = new RechargeDialog(this, outOrderId, 2);
                dialog.setFinishOnDismiss(false);
                dialog.show();

            } else if (payResult == 2) {

                if (!TextUtils.isEmpty(payResultDes)) {
                    ToastUtil.show(payResultDes);
                }

            } else if (payResult == 3) {

                ToastUtil.show(Res.StringRes.pay_cancelled);

            }

        }
    }

    @Override
    public void onClick(View view) {
        // The back button opens the service dialog instead of closing the screen.
        if (view == backButton) {
            JumpHelper.openServiceDialog(this);
        } else if (view == payButton) {

            // The typed text is parsed even when a preset is selected. Empty or non-numeric text
            // throws, is caught, and leaves money at 0. The three amount checks below apply only
            // when no preset is chosen.
            String data = amountInput.getText().toString();
            int money = 0;
            try {
                money = Integer.valueOf(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedOption == null && money == 0) {
                ToastUtil.show(Res.StringRes.amount_empty);
                return;
            } else if (selectedOption == null && money < 1) {
                ToastUtil.show(Res.StringRes.amount_too_small);
                return;
            } else if (selectedOption == null && money > Integer.MAX_VALUE / 100) {
                ToastUtil.show("充值金额过大");
                return;
            }
            // With no payment way available, the payment is not started.
            if (payWays.size() == 0) {
                ToastUtil.show(Res.StringRes.no_pay_way);
                return;
            }

            PayInfo payInfo = new PayInfo();

            // A preset wins over typed text. For example, with preset 50 selected and 200 typed
            // in, 50 is used.
            int amount = selectedOption != null ? selectedOption.getDenomination() : money;
            // Amounts are whole yuan converted to fen, for example 50 becomes 5000; typed values
            // above about 21,474,836, which would overflow int here, are refused above.
            payInfo.setMoney(amount * 100);

            // The way type of the adapter's selected row is passed to PayLauncher together with
            // the fen amount.
            int payType = payWayAdapter.getDataAtIndex(payWayAdapter.getSelectedPosition()).getWayType();

            PayLauncher.startPay(this, payType, 2, payInfo);

        } else if (view == customAmountToggle) {
            applyCustomAmountMode(true);
        } else if (view == amountRefreshView) {
            // Tapping the refresh control recomputes the amount labels from the current selection
            // or the typed text.
            updateAmountText();
        }
    }


    @Override
    public void onUserInfoChanged() {
        refreshUserInfo();
    }
}
