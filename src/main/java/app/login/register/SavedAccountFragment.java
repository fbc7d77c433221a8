package app.login.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountStore;
import app.adapter.UserAdapter;
import app.sdk.core.common.util.Res;
import app.sdk.core.ui.widget.view.ViewUtil;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.user.UserInfo;
import com.caltalia.sdk.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动登录 (login screen 18): shows the account being logged in by its saved token. "Switch
 * account" cancels it (back to the login form); tapping another saved account logs that one in
 * by its token instead.
 */
public class SavedAccountFragment extends Fragment implements BaseRecyclerAdapter.OnItemClickListener<UserInfo>, UserAdapter.UserItemListener {

    /**
     * Set in onCreate and used by the switch button and saved-account taps, so neither works
     * before onCreate has run.
     */
    public LoginActivity loginActivity;
    public TextView usernameText;
    public View switchButton;
    public View listTitle;
    public RecyclerView recyclerView;
    public UserAdapter adapter;
    public String username;
    /**
     * Never null. setAccounts stores its own copy, so removing a row never changes the caller's
     * list.
     */
    public List<UserInfo> accounts = new ArrayList<UserInfo>();

    public static SavedAccountFragment newInstance() {
        return new SavedAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hosted by LoginActivity only.
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewUtil.getResId(getActivity(), "jz_fragment_saved_account", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameText = (TextView) view.findViewById(ViewUtil.getResId(getActivity(), "jz_saved_username", "id"));
        switchButton = view.findViewById(ViewUtil.getResId(getActivity(), "jz_saved_switch", "id"));
        listTitle = view.findViewById(ViewUtil.getResId(getActivity(), "jz_saved_list_title", "id"));
        recyclerView = (RecyclerView) view.findViewById(Res.Id.recycler);

        // Mode 1 lists the user names; each row's icon removes that account.
        adapter = new UserAdapter(1);
        adapter.setItemClickListener(this);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling brings back the login form, filled with this account.
                loginActivity.getPresenter().cancel();
            }
        });

        showUsername();
        showAccounts();
    }

    /**
     * May be called before the view exists. The value is kept, and onViewCreated shows it.
     */
    public void setUsername(String username) {
        this.username = username;
        showUsername();
    }

    /**
     * A null list becomes empty. The copy lets onItemClick remove entries without touching the
     * caller's list.
     */
    public void setAccounts(List<UserInfo> accounts) {
        this.accounts = accounts == null ? new ArrayList<UserInfo>() : new ArrayList<UserInfo>(accounts);
        showAccounts();
    }

    public final void showUsername() {
        // usernameText stays null until onViewCreated, which shows the stored name itself.
        if (usernameText != null) {
            usernameText.setText(TextUtils.isEmpty(username) ? "正在登录…" : "正在登录：" + username);
        }
    }

    public final void showAccounts() {
        // The adapter is created after listTitle in onViewCreated, so a non-null adapter means
        // listTitle is also set.
        if (adapter != null) {
            // Clear first so repeated calls replace the rows instead of adding duplicates.
            adapter.clearDatas();
            adapter.addDatas(accounts);
            listTitle.setVisibility(accounts.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A saved account was tapped: it logs in by its token, replacing the login under way.
     */
    @Override
    public void onItemClicked(int index, UserInfo userInfo) {
        // An account without a token cannot be logged in by token, so the tap is ignored.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("username", userInfo.getUserName());
        args.putString("token", userInfo.getToken());
        args.putString("userid", userInfo.getUserId());
        // Set before startLogin, so it is already true when the presenter starts the login.
        loginActivity.autoLoginPending = true;
        loginActivity.getPresenter().startLogin(3, args);
    }

    /**
     * A row's remove icon was tapped: the account is no longer saved.
     */
    @Override
    public void onItemClick(int position, UserInfo info) {
        if (info == null) {
            return;
        }
        // The saved files are deleted first, then the first list entry equal to info is removed
        // and the rows are redrawn.
        AccountStore.deleteUserFiles(info);
        accounts.remove(info);
        showAccounts();
    }
}
