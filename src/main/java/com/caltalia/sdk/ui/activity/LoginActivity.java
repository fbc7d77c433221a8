/*
 * Hosts login and registration as six fragments in one container and switches between them by
 * screen number. Screen 8 is AccountLoginFragment, screens 9, 17 and 16 are RegisterTabFragment
 * tabs 0, 1 and 2, screen 18 is SavedAccountFragment and screen 19 is RegisterFragment. After the
 * fragments are built or restored, checkAutoLogin shows a screen requested by the caller, starts
 * an automatic login for a stored user, or falls back to screen 8. Before a register tab appears,
 * showScreen may first open real-name collection, and onActivityResult then shows that tab and
 * records whether details were submitted or skipped. LoginPresenter drives everything else through
 * the LoginView callbacks.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sdk.helper.CloudGameHelper;
import app.sdk.helper.JumpHelper;
import sdk.core.ConfigStore;
import sdk.core.ListenerDispatcher;
import sdk.core.SdkManager;
import app.account.AccountStore;
import app.account.UserSession;
import app.storage.AccountManager;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;
import app.presenter.LoginPresenter;
import app.login.register.AccountLoginFragment;
import app.login.register.RegisterFragment;
import app.login.register.RegisterTabFragment;
import app.login.register.SavedAccountFragment;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.IdConfigInfo;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.List;

/**
 * 登陆
 */
public class LoginActivity extends BaseTitleActivity<LoginPresenter> implements LoginPresenter.LoginView {

    // 账号登录
    public AccountLoginFragment accountFragment;
    /**
     * Backs screen 9.
     */
    public RegisterTabFragment registerFragment0;
    /**
     * Backs screen 17.
     */
    public RegisterTabFragment registerFragment1;
    /**
     * Backs screen 16.
     */
    public RegisterTabFragment registerFragment2;
    // 已保存登陆账号
    public SavedAccountFragment savedAccountFragment;
    /**
     * Backs screen 19, and its form is reset each time it is shown.
     */
    public RegisterFragment registerFragment;

    /**
     * Static, so it is shared by all instances: it is true from onCreate until finish.
     */
    public static boolean isActive;

    /**
     * Holds the last number passed to showScreen, which onBackPressed reads. It is set even when
     * the real-name screen opens instead or the activity is finishing.
     */
    public int currentScreen;
    // 正在自动登录
    public boolean autoLoginPending = false;
    // 处理实名认证返回结果期间为 true，此时不再拉起实名认证页
    public boolean handlingResult = false;
    // 已提交实名认证信息
    public boolean identitySubmitted;
    // 已跳过实名认证
    public boolean identitySkipped;

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        initFragments();
        checkAutoLogin();
    }

    @Override
    public void finish() {
        super.finish();
        isActive = false;
    }

    /**
     * All six fragments go into the same container, each tagged with its screen's number. showScreen
     * then switches between them by hiding and showing. A recreated screen gets them back from its
     * saved state, found by their tags.
     */
    public final void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        // If tag 8 is present, the fragments survived a recreation, so all six are looked up by
        // tag instead of being added a second time.
        if (manager.findFragmentByTag("8") != null) {
            accountFragment = (AccountLoginFragment) manager.findFragmentByTag("8");
            registerFragment0 = (RegisterTabFragment) manager.findFragmentByTag("9");
            registerFragment2 = (RegisterTabFragment) manager.findFragmentByTag("16");
            registerFragment1 = (RegisterTabFragment) manager.findFragmentByTag("17");
            savedAccountFragment = (SavedAccountFragment) manager.findFragmentByTag("18");
            registerFragment = (RegisterFragment) manager.findFragmentByTag("19");
            return;
        }
        accountFragment = AccountLoginFragment.newInstance();
        registerFragment0 = RegisterTabFragment.newInstance(0);
        registerFragment2 = RegisterTabFragment.newInstance(2);
        registerFragment1 = RegisterTabFragment.newInstance(1);
        savedAccountFragment = SavedAccountFragment.newInstance();
        registerFragment = RegisterFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(Res.Id.content_layout, accountFragment, "8");
        transaction.add(Res.Id.content_layout, registerFragment0, "9");
        transaction.add(Res.Id.content_layout, registerFragment2, "16");
        transaction.add(Res.Id.content_layout, registerFragment1, "17");
        transaction.add(Res.Id.content_layout, savedAccountFragment, "18");
        transaction.add(Res.Id.content_layout, registerFragment, "19");
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    public void checkAutoLogin() {
        UserInfo info = AccountStore.loadInitialUser();

        // In a cloud game with no initial user, a login failure is reported and the activity
        // closes without showing any screen.
        if (info == null && CloudGameHelper.getInstance().isRunningOnCloud()) {
            ListenerDispatcher.onLoginFailed("取消登录(get init config fail)");
            finish();
            return;
        }

        // A user who logged out is not logged in automatically; onPhaseTwo clears this flag after
        // a successful login.
        boolean skipAutoLogin = AccountManager.getInstance().isUserLoggedOut();

        int type = getIntent().getIntExtra("loginType", -1);

        // A loginType of 8, 9 or 16 goes straight to that screen and skips auto-login; any other
        // value falls through.
        if (type != -1) {
            if (type == 8) {
                showScreen(8);
                return;
            } else if (type == 9) {
                showScreen(9);
                return;
            } else if (type == 16) {
                showScreen(16);
                return;
            }
        }

        if (info != null && !skipAutoLogin) {
            String username = info.getUserName();
            String token = info.getToken();
            String userId = info.getUserId();

            // Auto-login needs the token, the name and the user id; if any one is empty, the
            // account login screen is shown instead.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(username) || TextUtils.isEmpty(userId)) {
                showScreen(8);
                return;
            }

            // While auto-login runs on a tablet, the orientation follows the SDK setting: 0 gives
            // landscape and any other value gives portrait.
            if (ActivityUtil.isTablet()) {
                setRequestedOrientation(SdkManager.getOrientation() == 0
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // 开始自动登录
            autoLoginPending = true;

            // Login type 3 carries the stored name, token and user id. showProgress and
            // onCancelled read this same bundle back to refill the account form.
            Bundle args = new Bundle();
            args.putString("username", username);
            args.putString("token", token);
            args.putString("userid", userId);
            getPresenter().startLogin(3, args);
        } else {
            showScreen(8);
        }
    }

    /**
     * Register screens 9, 16 and 17 first open real-name collection when the register-before
     * setting is non-zero, unless details were already submitted or skipped or a result is being
     * handled. For example, screen 9 opens it with come-from type 1 and request code 2, and
     * onActivityResult maps code 2 back to screen 9. In every other case all fragments are hidden
     * and the one for the type is shown; an unknown type leaves them all hidden.
     */
    public void showScreen(int type) {
        currentScreen = type;

        // A finishing activity only records the screen number and changes nothing else.
        if (isFinishing()) {
            return;
        }

        // 注册类页面进入前，按实名认证配置先拉起实名认证页
        if (!identitySkipped && !identitySubmitted && !handlingResult
                && (type == 9 || type == 17 || type == 16)) {
            IdConfigInfo idConfigInfo = ConfigStore.getInstance().getIdConfig();
            if (idConfigInfo != null && idConfigInfo.getRealNameAuthRegBefore() != 0) {
                int comeFromType;
                int requestCode;
                switch (type) {
                    case 9:
                        comeFromType = 1;
                        requestCode = 2;
                        break;
                    case 16:
                        comeFromType = 0;
                        requestCode = 1;
                        break;
                    case 17:
                        comeFromType = 2;
                        requestCode = 3;
                        break;
                    default:
                        comeFromType = 2;
                        requestCode = 1;
                }

                JumpHelper.openIdentityCollect(this, comeFromType, requestCode);
                return;
            }
        }

        // Once auto-login is no longer pending, tablets lock to portrait for the forms.
        if (!autoLoginPending && ActivityUtil.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(accountFragment)
                .hide(registerFragment0)
                .hide(registerFragment2)
                .hide(registerFragment1)
                .hide(savedAccountFragment)
                .hide(registerFragment);

        switch (type) {
            case 8:
                transaction.show(accountFragment);
                break;
            case 9:
                transaction.show(registerFragment0);
                break;
            case 16:
                transaction.show(registerFragment2);
                break;
            case 17:
                transaction.show(registerFragment1);
                break;
            case 18:
                // Each time the saved-account screen appears, it gets the presenter's current
                // username.
                savedAccountFragment.setUsername(getPresenter().getUsername());
                transaction.show(savedAccountFragment);
                break;
            case 19:
                registerFragment.resetForm();
                transaction.show(registerFragment);
                break;
        }
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void showProgress() {
        // This ends the auto-login wait, or else hides the account form's loading view. It then
        // returns to screen 8 and, for type 3, refills the form from the login arguments.
        if (autoLoginPending) {
            autoLoginPending = false;
        } else {
            accountFragment.hideLoadingView();
        }

        int type = getPresenter().getType();

        showScreen(8);

        if (type == 3) {
            Bundle args = getPresenter().getArgs();
            String username = args.getString("username");
            String token = args.getString("token");
            String userid = args.getString("userid");
            accountFragment.fillAccount(username, token, userid);
        }
    }

    @Override
    public void onLoginStart() {
        // Login start and login failure are passed on to the register form's code-send handling.
        registerFragment.showCodeSendError();
    }

    @Override
    public void onLoginFailed() {
        registerFragment.cancelCodeSend();
    }

    public final void notifyLoginSuccess() {
        // 发送登录成功广播
        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.LOGIN_SUCCESS"));

        // The broadcast always goes out, but login info is dispatched only when UserSession holds
        // a current user.
        if (UserSession.getCurrentUser() != null) {
            ListenerDispatcher.dispatchLoginInfo();
        }
    }

    @Override
    public void onLoginSucceeded(int type, UserInfo userInfo) {
        // For type 2, registerFragment2, the screen 16 tab, saves a screenshot keyed by the new
        // user's id, provided the id is not empty.
        if (type == 2) {
            if (registerFragment2 != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                registerFragment2.saveScreenshot(userInfo.getUserId());
            }
        }

        notifyLoginSuccess();
        finish();
    }

    @Override
    public void onAccountLoggedIn(String userName, String password) {
        // Once the account is ready, the register form is reset, screen 8 is shown and the name is
        // filled in with an empty password.
        ToastUtil.show(Res.StringRes.toast_account_ready);
        if (registerFragment != null) {
            registerFragment.resetForm();
        }
        showScreen(8);
        if (accountFragment != null) {
            accountFragment.fillCredentials(userName, "");
        }
    }

    @Override
    public void onTokenExpired() {
        if (accountFragment != null) {
            accountFragment.clearPassword();
        }
    }

    @Override
    public void onBindFailed(int type) {
        // Type 1 maps to registerFragment1, type 2 to registerFragment2, and any other type to
        // registerFragment0; onPhaseThree uses the same mapping.
        switch (type) {
            case 1:
                registerFragment1.hideLoading();
                break;
            case 2:
                registerFragment2.hideLoading();
                break;
            default:
                registerFragment0.hideLoading();
                break;
        }
    }

    @Override
    public void onPhaseOne(int type) {
        // During auto-login the saved-account screen 18 is shown; otherwise the account form shows
        // its loading view.
        if (autoLoginPending) {
            showScreen(18);
        } else {
            accountFragment.showLoadingView();
        }
    }

    @Override
    public void onPhaseTwo(int type) {
        // Clearing the logged-out flag lets checkAutoLogin log this user in automatically next
        // time.
        AccountManager.getInstance().setUserLoggedOut(false);
        notifyLoginSuccess();
        finish();
    }

    @Override
    public void onPhaseThree(int type) {
        switch (type) {
            case 1:
                registerFragment1.showSmsLoading();
                break;
            case 2:
                registerFragment2.showSmsLoading();
                break;
            default:
                registerFragment0.showSmsLoading();
                break;
        }
    }

    @Override
    public void onCancelled() {
        // The flag is reset first, so the showScreen(8) below also applies the tablet portrait
        // lock.
        autoLoginPending = false;

        int type = getPresenter().getType();

        showScreen(8);

        if (type == 3) {
            Bundle args = getPresenter().getArgs();
            String username = args.getString("username");
            String token = args.getString("token");
            String userid = args.getString("userid");
            accountFragment.fillAccount(username, token, userid);
        }
    }

    @Override
    public void showAccounts(List<UserInfo> accounts, int type) {
        // Only type 0 delivers accounts, and it sends them to both the account form and the
        // saved-account screen; other types are ignored.
        switch (type) {
            case 0:
                accountFragment.setSavedAccounts(accounts);
                savedAccountFragment.setAccounts(accounts);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPendingCleared() {
        autoLoginPending = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 实名认证返回后进入对应的注册页面，期间不再拉起实名认证页
            handlingResult = true;
            // Request codes 1, 2 and 3 map back to screens 16, 9 and 17, mirroring the choice made
            // in showScreen.
            switch (requestCode) {
                case 1:
                    showScreen(16);
                    break;
                case 2:
                    showScreen(9);
                    break;
                case 3:
                    showScreen(17);
                    break;
            }
            handlingResult = false;

            // Name and idcard extras mean details were submitted, and they are passed to the
            // presenter; a skipIdCollect extra records a skip. Either flag stops later register
            // screens from opening the real-name screen again.
            if (data != null) {
                if (data.hasExtra("name")) {
                    String name = data.getStringExtra("name");
                    String idcard = data.getStringExtra("idcard");
                    mPresenter.setDeviceInfo(name, idcard);
                    identitySubmitted = true;
                } else if (data.hasExtra("skipIdCollect")) {
                    identitySkipped = data.getBooleanExtra("skipIdCollect", false);
                }
            }
        }

        // The account form receives every result, including ones that were not handled above.
        if (accountFragment != null) {
            accountFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // On screen 8, back first clears the pending state. If the form is loading, only the
        // loading view is hidden; otherwise the login is reported as cancelled and the activity
        // closes.
        if (currentScreen == 8 && accountFragment != null) {
            mPresenter.clearPending();
            if (accountFragment.isLoading()) {
                accountFragment.hideLoadingView();
            } else {
                ListenerDispatcher.onLoginFailed(getString(Res.StringRes.login_cancelled));
                super.onBackPressed();
            }
            return;
        }
        // From any other screen, back returns to screen 8, and leaving the saved-account screen
        // also clears the pending state first.
        if (currentScreen == 18 && savedAccountFragment != null) {
            mPresenter.clearPending();
        }

        showScreen(8);
    }
}
