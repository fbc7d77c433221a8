package app.login.register;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.account.AccountStore;
import app.dialog.UserListPopup;
import app.sdk.core.common.util.Res;
import app.sdk.core.ui.widget.view.ViewUtil;
import app.sdk.helper.ViewActionHelper;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.user.UserInfo;
import com.caltalia.sdk.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录 (login screen 8): account and password, or a saved account's token. The dropdown lists
 * the saved accounts; picking one fills the form with its token, which logs in while the password
 * field is left as filled.
 */
public class AccountLoginFragment extends Fragment implements View.OnClickListener, UserListPopup.UserSelectListener {

    /** Shown in the password field while the form holds a saved login token */
    public static final String TOKEN_PASSWORD = "********";

    public LoginActivity loginActivity;
    public EditText accountInput;
    public EditText passwordInput;
    public View accountRow;
    public View moreButton;
    public View submitButton;
    public View registerLink;
    public View phoneRegisterLink;
    public ViewActionHelper loadingHelper;
    public UserListPopup userPopup;
    public List<UserInfo> savedAccounts = new ArrayList<UserInfo>();
    /**
     * True from showLoadingView until hideLoadingView.
     */
    public boolean loading;

    /** The saved login the form holds (fillAccount), or an empty token */
    public String tokenUsername;
    public String token;
    public String tokenUserId;

    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hosted by LoginActivity only.
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by its resource name, so renaming the resource breaks this lookup.
        return inflater.inflate(ViewUtil.getResId(getActivity(), "jz_fragment_account_login", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = (EditText) view.findViewById(Res.Id.account_input);
        passwordInput = (EditText) view.findViewById(Res.Id.password_input);
        submitButton = view.findViewById(Res.Id.submit_button);
        accountRow = view.findViewById(ViewUtil.getResId(getActivity(), "jz_login_account_row", "id"));
        moreButton = view.findViewById(ViewUtil.getResId(getActivity(), "jz_login_more", "id"));
        registerLink = view.findViewById(ViewUtil.getResId(getActivity(), "jz_login_register", "id"));
        phoneRegisterLink = view.findViewById(ViewUtil.getResId(getActivity(), "jz_login_phone_register", "id"));
        loadingHelper = new ViewActionHelper((View) view.findViewById(Res.Id.loading_anchor));

        submitButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        phoneRegisterLink.setOnClickListener(this);

        // The saved accounts arrive through LoginActivity.showAccounts -> setSavedAccounts.
        loginActivity.getPresenter().loadUsers();
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            login();
        } else if (v == moreButton) {
            showSavedAccounts();
        } else if (v == registerLink) {
            // Phone registration; its tabs lead to the other register screens when enabled.
            loginActivity.showScreen(9);
        } else if (v == phoneRegisterLink) {
            loginActivity.showScreen(19);
        }
    }

    /**
     * Logs in by the saved token while the form still shows that login unchanged, otherwise by
     * account and password.
     */
    public final void login() {
        // Only the account is trimmed. The password is taken as typed, spaces included.
        String username = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show("请输入账号");
            return;
        }

        Bundle args = new Bundle();
        // Three conditions select the token login: a token is held, the name still equals the
        // filled one, and the placeholder is still in the password field. Editing the name or the
        // password switches to the password login.
        if (!TextUtils.isEmpty(token) && username.equals(tokenUsername) && TOKEN_PASSWORD.equals(password)) {
            args.putString("username", username);
            args.putString("token", token);
            args.putString("userid", tokenUserId);
            // Login kind 3 carries username, token and userid. Kind 2 below carries username and
            // pwd.
            loginActivity.getPresenter().startLogin(3, args);
        } else {
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show("请输入密码");
                return;
            }
            args.putString("username", username);
            args.putString("pwd", password);
            loginActivity.getPresenter().startLogin(2, args);
        }
        // The keyboard is hidden only once a login starts. A validation toast leaves it up.
        hideSoftInput();
    }

    public final void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    public final void showSavedAccounts() {
        if (savedAccounts.isEmpty()) {
            return;
        }
        // The popup is created once and reused. The list is set again on every show so removed
        // accounts disappear.
        if (userPopup == null) {
            // Mode 1 lists the user names; each row's icon removes that account.
            userPopup = new UserListPopup(getActivity(), 1);
            userPopup.setUserSelectListener(this);
        }
        userPopup.setUsers(savedAccounts);
        // Matches the account row's width, which is 0 until the row has been laid out.
        userPopup.setWidth(accountRow.getWidth());
        userPopup.showAsDropDown(accountRow);
    }

    /**
     * A row was tapped: the form takes that account and its token.
     */
    @Override
    public void onUserClicked(int index, UserInfo userInfo) {
        // The popup closes even when the row has no user.
        userPopup.dismiss();
        if (userInfo != null) {
            fillAccount(userInfo.getUserName(), userInfo.getToken(), userInfo.getUserId());
        }
    }

    /**
     * A row's remove icon was tapped: the account is no longer saved.
     */
    @Override
    public void onUserSelected(int index, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        AccountStore.deleteUserFiles(userInfo);
        // List removal uses equals, so the removed account must match an entry of savedAccounts.
        savedAccounts.remove(userInfo);
        // The form is cleared only when the removed account is the one whose token it holds.
        if (TextUtils.equals(userInfo.getUserName(), tokenUsername)) {
            fillCredentials("", "");
        }
        if (savedAccounts.isEmpty()) {
            userPopup.dismiss();
            moreButton.setVisibility(View.GONE);
        } else {
            userPopup.setUsers(savedAccounts);
        }
    }

    public void showLoadingView() {
        loading = true;
        if (loadingHelper != null) {
            loadingHelper.showMessage("正在登录...");
        }
    }

    public void hideLoadingView() {
        loading = false;
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Puts a saved login (name and token) in the form; the next submit logs in by the token
     * unless the password is changed. An empty token leaves the password to be typed.
     */
    public void fillAccount(String username, String token, String userid) {
        this.tokenUsername = username;
        this.token = token;
        this.tokenUserId = userid;
        // Before onViewCreated only the fields are kept. The form text is not set here.
        if (accountInput != null) {
            accountInput.setText(username);
            // login() compares the password field against this placeholder to decide on the token
            // login.
            passwordInput.setText(TextUtils.isEmpty(token) ? "" : TOKEN_PASSWORD);
        }
    }

    public void fillCredentials(String userName, String password) {
        // With the token cleared, the next submit is a password login.
        token = null;
        tokenUsername = null;
        tokenUserId = null;
        if (accountInput != null) {
            accountInput.setText(userName);
            passwordInput.setText(password);
        }
    }

    /**
     * The saved token is no longer valid: the password has to be typed.
     */
    public void clearPassword() {
        // Only the token is cleared. The name and id stay, but with no token login() takes the
        // password path.
        token = null;
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    /**
     * The saved accounts for the dropdown; the first fills an empty form.
     */
    public void setSavedAccounts(List<UserInfo> accounts) {
        // The list is copied so removals here do not change the caller's list. Null gives an empty
        // list.
        savedAccounts = accounts == null ? new ArrayList<UserInfo>() : new ArrayList<UserInfo>(accounts);
        if (moreButton != null) {
            moreButton.setVisibility(savedAccounts.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // A name the user has already typed is left alone.
        if (!savedAccounts.isEmpty() && accountInput != null && TextUtils.isEmpty(accountInput.getText())) {
            UserInfo first = savedAccounts.get(0);
            fillAccount(first.getUserName(), first.getToken(), first.getUserId());
        }
    }
}
