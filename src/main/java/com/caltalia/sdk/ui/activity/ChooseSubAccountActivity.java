/*
 * Shows the current user's sub accounts and completes a login or an account switch with the one
 * chosen. onCreate needs a current user and a TYPE_KEY extra of 1 or 2. Type 1 reports the choice
 * through ListenerDispatcher.onLoginSuccess; type 2 passes it to the registered trumpet switch
 * listener. When the first entry of the user's list has status 1, adapter position 0 is
 * preselected and a three-second auto-choose countdown runs. Any item tap, button click or scroll
 * state change calls resetSelection and stops it. Choices go through the presenter, whose
 * showSubAccount records the account as this user's latest and closes the screen.
 */
package com.caltalia.sdk.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sdk.helper.CloudGameHelper;
import app.sdk.helper.JumpHelper;
import sdk.core.ConfigStore;
import sdk.core.ListenerDispatcher;
import sdk.core.SdkManager;
import app.account.UserSession;
import app.storage.AccountManager;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;
import app.presenter.ChooseSubAccountPresenter;
import app.adapter.SubAccountAdapter;
import app.dialog.AddSubAccountDialog;
import app.dialog.TextDialog;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.AltIntroInfo;
import com.caltalia.sdk.common.entity.ServiceInfo;
import com.caltalia.sdk.common.entity.SubAccountInfo;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseSubAccountActivity extends BaseTitleActivity<ChooseSubAccountPresenter>
    implements ChooseSubAccountPresenter.SubAccountView, View.OnClickListener {

    /**
     * Starting value that resumeCountdown gives countdown; a tick fires every 1000 ms.
     */
    private static final int COUNTDOWN_SECONDS = 3;

    public UserInfo userInfo;
    public ProgressDialog progressDialog;
    public ImageButton helpButton;

    public TextView userNameText;
    public TextView loginButton;

    public TextView introText;
    public TextView introLink;
    public RecyclerView recyclerView;
    public SubAccountAdapter subAccountAdapter;
    public View addButton;

    /**
     * 1 or 2, read from the TYPE_KEY extra; onCreate finishes on any other value, and the choice
     * is reported differently in showSubAccount.
     */
    public int chooseType;

    /**
     * Checked by every scheduled tick; clearing it through resetSelection makes an already-queued
     * tick return without choosing.
     */
    public boolean isCounting = false;
    /**
     * Seconds left for the selected item, mirrored into that item through setBalanceSecond so the
     * adapter can display it.
     */
    public int countdown;

    @Override
    public ChooseSubAccountPresenter initPresenter() {
        return new ChooseSubAccountPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.chooseSubAccount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserSession.getCurrentUser();
        if (userInfo == null) {
            ToastUtil.show("数据有误");
            finish();
            return;
        }
        // A missing extra defaults to 1, the login type.
        chooseType = getIntent().getIntExtra("TYPE_KEY", 1);
        if (chooseType != 1 && chooseType != 2) {
            ToastUtil.show("传值有误");
            finish();
            return;
        }
        mPresenter.checkSubAccount();
        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            serviceInfo.getQq();
        }
        initViews();
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving a login-type choice (1) clears the pending session; a switch (2) leaves the
        // session as it is.
        if (chooseType == 1) {
            UserSession.clearPending();
        }
        super.onBackPressed();
    }

    /**
     * Clears both the flag and the highlighted position; the next tick already posted sees
     * isCounting false, resets it again and ends.
     */
    public final void resetSelection() {
        isCounting = false;
        subAccountAdapter.setCurrentPosition(-1);
        subAccountAdapter.notifyDataSetChanged();
    }


    public final void initViews() {
        setTitleText(getString(Res.StringRes.subAccountTitle));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("数据加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        helpButton = findViewById(Res.Id.helpBtn);
        helpButton.setVisibility(View.VISIBLE);
        findViewById(Res.Id.fragmentContainer);
        userNameText = findViewById(Res.Id.countView);
        loginButton = findViewById(Res.Id.loginBtn);
        introLink = findViewById(Res.Id.introLinkView);
        addButton = findViewById(Res.Id.addBtn);
        recyclerView = findViewById(Res.Id.recycler);
        introText = findViewById(Res.Id.introTextView);
            // Underlines the intro link text, drawn with anti-aliasing.
            introLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            introLink.getPaint().setAntiAlias(true);
        recyclerView.setHasFixedSize(false);

        // setNestedScrollingEnabled is a View method only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setNestedScrollingEnabled(false);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        subAccountAdapter = new SubAccountAdapter();
        subAccountAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SubAccountInfo>() {
            @Override
            public void onItemClicked(int position, SubAccountInfo subAccountInfo) {
                // Any tap first cancels the countdown; only active entries (status 1) with a
                // non-empty alt id are sent to the presenter.
                resetSelection();
                if (subAccountInfo.getStatus() == 1 && !TextUtils.isEmpty(subAccountInfo.getAltId())) {
                    mPresenter.chooseSubAccount(subAccountInfo.getAltId());
                }
            }
        });
        recyclerView.setAdapter(subAccountAdapter);

        List<SubAccountInfo> subAccountInfos = userInfo.getSubAccountInfos();
        // The list is filled, then updateListHeight sizes it and may reorder it. Position 0 is
        // preselected only when the first entry of the user's list has status 1; otherwise
        // resumeCountdown sees position -1 and starts nothing.
        if (subAccountInfos != null && subAccountInfos.size() > 0) {
            subAccountAdapter.addDatas(subAccountInfos);
            updateListHeight();
            SubAccountInfo subAccountInfo = subAccountInfos.get(0);
            if (subAccountInfo.getStatus() == 1) {
                subAccountAdapter.setCurrentPosition(0);
            }
            resumeCountdown();
        }

        // Switches (type 2) and cloud sessions hide the login button; all other cases show it.
        if (chooseType == 2 || CloudGameHelper.getInstance().isRunningOnCloud()) {
            loginButton.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
        }
        loginButton.setOnClickListener(this);
        introLink.setOnClickListener(this);
        addButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        userNameText.setText("" + userInfo.getUserName());
        AltIntroInfo introInfo = ConfigStore.getInstance().getAltIntro();
        // The link needs a non-empty brief and the note text needs a non-empty note. The setText
        // below runs only when the note is visible, which implies introInfo is non-null.
        introLink.setVisibility(introInfo != null && !TextUtils.isEmpty(introInfo.getBrief()) ? View.VISIBLE : View.GONE);
        introText.setVisibility(introInfo == null || TextUtils.isEmpty(introInfo.getNote()) ? View.GONE : View.VISIBLE);
        if (introText.getVisibility() == View.VISIBLE) {
            introText.setText(introInfo.getNote());
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change, including the start of a drag, cancels the pending
                // auto-choice.
                resetSelection();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    // Counts down once per second and picks the selected sub account when it reaches zero
    public final void tickCountdown() {
        // Each tick posts the next one only after decrementing. Starting from 3, ticks at 1 s, 2 s
        // and 3 s show 2, 1 and 0, and the tick at about 4 s chooses the account.
        if (!isCounting) {
            return;
        }
        ListenerDispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tick can fire after the screen has closed; it then stops the countdown instead
                // of touching the adapter or presenter.
                if (!isCounting || !ActivityUtil.isActivityAlive(ChooseSubAccountActivity.this)) {
                    isCounting = false;
                    return;
                }
                int currentPosition = subAccountAdapter.getCurrentPosition();
                // Position -1 means the selection was cleared, so the countdown ends without
                // choosing.
                if (currentPosition < 0) {
                    resetSelection();
                    return;
                }
                if (countdown <= 0) {
                    // The selection is cleared after the request, so no further tick is posted and
                    // the item stops showing seconds.
                    mPresenter.chooseSubAccount(subAccountAdapter.getDataAtIndex(currentPosition).getAltId());
                    isCounting = false;
                    subAccountAdapter.setCurrentPosition(-1);
                    subAccountAdapter.notifyDataSetChanged();
                    return;
                }
                countdown--;
                subAccountAdapter.getDataAtIndex(currentPosition).setBalanceSecond(countdown);
                subAccountAdapter.notifyDataSetChanged();
                tickCountdown();
            }
        }, 1000);
    }

    public final void resumeCountdown() {
        // Does nothing when no item is selected, so an inactive first entry never starts the
        // countdown.
        int currentPosition = subAccountAdapter.getCurrentPosition();
        if (currentPosition >= 0) {
            countdown = COUNTDOWN_SECONDS;
            isCounting = true;
            subAccountAdapter.getDataAtIndex(currentPosition).setBalanceSecond(countdown);
            subAccountAdapter.notifyDataSetChanged();
            tickCountdown();
        }
    }

    public final void updateListHeight() {
        List<SubAccountInfo> subAccountInfos = subAccountAdapter.getDatas();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        if (subAccountInfos != null && subAccountInfos.size() > 0) {
            // Rows are sized at 46 dp and the list grows to at most three rows: 1 item gives 46
            // dp, 3 give 138 dp, and more than 3 stay at 138 dp and scroll. An empty list gets
            // height 0.
            layoutParams.height = DeviceInfo.dpToPx(subAccountInfos.size() > 3 ? 138 : subAccountInfos.size() * 46);
        } else {
            layoutParams.height = 0;
        }

        // Moves the last used sub account to the top of the list
        String currentAltId = AccountManager.getInstance().getLatestSubAccount(UserSession.getUserId());
        // Only an active entry (status 1) whose id matches the stored one is moved to index 0. The
        // break ends the loop right after remove and add, so the iterator is not used again on the
        // changed list.
        if (!TextUtils.isEmpty(currentAltId) && subAccountInfos != null && subAccountInfos.size() > 0) {
            Iterator<SubAccountInfo> iterator = subAccountInfos.iterator();
            while (iterator.hasNext()) {
                SubAccountInfo info = iterator.next();
                if (TextUtils.equals(currentAltId, info.getAltId()) && info.getStatus() == 1) {
                    iterator.remove();
                    subAccountInfos.add(0, info);
                    break;
                }
            }
        }
        subAccountAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void onCheckPassed() {
        //no op
    }

    @Override
    public void showChooseError() {
        progressDialog.dismiss();
    }

    @Override
    public void showSubAccount(SubAccountInfo subAccountInfo) {
        progressDialog.dismiss();
        // The chosen account and the latest-used record are stored only for a logged-in session;
        // the callbacks below run either way.
        if (UserSession.isLoggedIn()) {
            UserSession.setSubAccount(subAccountInfo);
            AccountManager.getInstance().setLatestSubAccount(UserSession.getUserId(), subAccountInfo.getAltId());
        }

        if (chooseType == 1) {
            ListenerDispatcher.onLoginSuccess(subAccountInfo.getCpUid(), subAccountInfo.getAppToken(), UserSession.getCurrentUserType());
        } else {
            String cpUid = subAccountInfo.getCpUid();
            String appToken = subAccountInfo.getAppToken();
            // The switch listener is invoked on the UI thread and only if one is registered.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SdkManager.getTrumpetSwitchListener() != null) {
                        SdkManager.getTrumpetSwitchListener().onTrumpetSwitch(
                                cpUid, appToken);
                    }
                }
            });
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        // Every click, on any control, cancels the auto-choose countdown first.
        resetSelection();
        if (v == helpButton) {
            JumpHelper.openServiceDialog(this);
        } else if (v == loginButton) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginType", 8);
            startActivity(intent);
            // Going through onBackPressed means a login-type screen also clears the pending
            // session after starting LoginActivity.
            onBackPressed();
        } else if (v == introLink) {
            AltIntroInfo introInfo = ConfigStore.getInstance().getAltIntro();
            if (introInfo == null || TextUtils.isEmpty(introInfo.getBrief())) {
                return;
            }
            TextDialog dialog = new TextDialog(this, introInfo.getBrief());
            dialog.setDialogTitle("小号介绍");
            dialog.setPrimaryText("");
            dialog.setSecondaryText("确定");
            dialog.setGravity(Gravity.LEFT);
            dialog.show();
        } else if (v == addButton) {
            AltIntroInfo introInfo = ConfigStore.getInstance().getAltIntro();
            // With no intro config there is no limit. With an upper limit of 5 and 5 items listed,
            // the toast shows and the dialog is not opened.
            if (introInfo != null && subAccountAdapter.getItemCount() >= introInfo.getUpperLimit()) {
                ToastUtil.show("小号数量已达上限");
                return;
            }
            AddSubAccountDialog dialog = new AddSubAccountDialog(this, new AddSubAccountDialog.SubAccountAddedListener() {
                @Override
                public void onSubAccountAdded(SubAccountInfo subAccountInfo) {
                    // An empty adapter is filled through addDatas with a one-item list; otherwise
                    // the new account is appended.
                    if (subAccountAdapter.getItemCount() > 0) {
                        subAccountAdapter.addData(subAccountInfo);
                    } else {
                        List<SubAccountInfo> list = new ArrayList<>();
                        list.add(subAccountInfo);
                        subAccountAdapter.addDatas(list);
                    }
                    updateListHeight();
                    // Scrolls to the last row after the height and order are updated.
                    recyclerView.scrollToPosition(subAccountAdapter.getItemCount() - 1);
                }
            });
            dialog.show();
        }
    }

}
