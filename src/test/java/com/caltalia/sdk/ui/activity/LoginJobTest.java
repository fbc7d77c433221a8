package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountStore;
import app.account.UserSession;
import app.login.register.AccountLoginFragment;
import app.login.register.SavedAccountFragment;
import app.sdk.core.common.util.Res;
import app.storage.AccountManager;
import app.storage.DiskCache;
import app.storage.Initializer;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.framework.utils.FileUtil;
import com.caltalia.sdk.api.JzIgnorePermissionSDK;
import com.caltalia.sdk.api.JzSDK;
import com.caltalia.sdk.api.OnLoginListener;
import com.caltalia.sdk.common.permission.PermissionActivity;
import com.caltalia.sdk.common.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sdk.core.ConfigStore;
import stub.server.StandInServer;
import testing.Flow;

/** Login as a game runs it: the permission step, the config screen, the account form, saved accounts, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private StandInServer server;
    private Activity game;
    /**
     * Each listener callback is appended as success:uid or failed:msg, in the order it arrives.
     */
    private final List<String> told = new ArrayList<>();
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(String uid, String token, int isAppReg) {
            told.add("success:" + uid);
        }

        @Override
        public void onLoginFailed(String msg) {
            told.add("failed:" + msg);
        }
    };

    @Before
    public void startGame() {
        server = Flow.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device keeps its account files
        Flow.initSdk();
        // ActivityHolder registers with the first Application only; each test has a new one.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // a fresh process on a device no account has logged in on yet
        UserSession.clearPending();
        // Drops the config that an earlier test left in this static field.
        ConfigStore.instance = null;
        AccountManager.getInstance().setUserLoggedOut(false);
        AccountManager.getInstance().setLastUserDataPath("");
        // Deletes the account cache directory so that no saved account carries over between tests.
        FileUtil.deleteFile(Initializer.UCACHE_INTERNAL_DIR);
    }

    @Test
    public void backOnTheConfigScreenFailsAndAfterALogoutThePermissionScreenComesFirst() {
        JzIgnorePermissionSDK.login(game, listener);
        // JzIgnorePermissionSDK goes straight to the config screen; peek leaves the intent queued
        // so the next line can take it.
        Flow.waitFor("the config screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        GetConfigActivity config = Robolectric.buildActivity(GetConfigActivity.class,
                shadowOf(game).getNextStartedActivity()).create().get();
        config.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        config.onBackPressed(); // what the key's release does
        Flow.waitFor("the game told", () -> !told.isEmpty());
        // The game hears a failure with an empty message.
        assertEquals("failed:", told.get(0));
        assertTrue(config.isFinishing());
        // Nothing more is started after the back press.
        assertNull(shadowOf(config).getNextStartedActivity());

        UserInfo user = Flow.loggedIn(server);
        // With the logged-out flag set, JzSDK.login opens the permission screen first.
        AccountManager.getInstance().setUserLoggedOut(true);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        JzSDK.login(game, listener);
        PermissionActivity permission = Flow.next(game, PermissionActivity.class);
        // The permission screen asks the system for the permissions; its request intent is taken
        // off the queue here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(permission).getNextStartedActivity().getAction());
        // Both permissions come back granted, fed in as the system result would be.
        permission.onRequestPermissionsResult(81, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        GetConfigActivity config2 = Flow.next(game, GetConfigActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(config2).getNextStartedActivity().getComponent().getClassName());
        // After a grant, the config screen goes on to LoginActivity and the last stored user is
        // kept.
        assertEquals(user.getUserId(), AccountStore.loadLastUser().getUserId());

        JzSDK.login(game, listener);
        permission = Flow.next(game, PermissionActivity.class);
        shadowOf(permission).getNextStartedActivity();
        permission.onRequestPermissionsResult(81, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial still leads through the config screen to LoginActivity, which is closed at
        // once.
        Flow.next(Flow.next(game, GetConfigActivity.class), LoginActivity.class).finish();
        assertNull("the stored account is cleared", AccountStore.loadLastUser());
    }

    @Test
    public void accountFormLogsARegisteredNameInAndRefusesWrongInput() {
        server.addAccount("player1", "pass1234");
        LoginActivity login = openLogin();
        AccountLoginFragment form = login.accountFragment;
        // Screen 8 is the state in which the account form is visible, as the next check confirms.
        assertEquals(8, login.currentScreen);
        assertTrue(form.isVisible());

        submit(form, "player1", "");
        // An empty password is refused locally, with a toast.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(form, "player1", "wrong99");
        Flow.waitFor("the server's refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The form must leave its loading state before the next submit.
        Flow.waitFor("the form back", () -> !form.isLoading());
        assertFalse(login.isFinishing());

        submit(form, "player1", "pass1234");
        Flow.next(login, ChooseSubAccountActivity.class);
        assertEquals("player1", UserSession.getUserName());
        // Only the wrong and the right password reached the server, so 2 requests; the empty one
        // sent nothing.
        assertEquals(2, server.received(104).size());
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedAccountsAreListedAndOneLogsInByItsToken() {
        UserInfo first = Flow.loggedIn(server);
        UserInfo second = Flow.loggedIn(server);
        LoginActivity login = openLogin();
        SavedAccountFragment splash = login.savedAccountFragment;
        // With accounts saved, the screen opens at 18, the splash that logs the last account in.
        assertEquals("the last one logs in by itself", 18, login.currentScreen);
        Flow.waitFor("the saved accounts on the splash", () -> splash.accounts.size() == 2);
        splash.switchButton.performClick();
        Flow.waitFor("the form", () -> login.currentScreen == 8);
        AccountLoginFragment form = login.accountFragment;
        // The form opens with the newest saved account, the second one, in the name field.
        assertEquals(second.getUserName(), form.accountInput.getText().toString());

        form.moreButton.performClick();
        RecyclerView rows = form.userPopup.recyclerView;
        // A spec of 0 is UNSPECIFIED with no size, so the rows measure themselves before the 1000
        // by 1000 layout creates them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Rows follow form.savedAccounts, so the first user's row is found by its index there; a
        // result of -1 would make getChildAt return null and fail on the next line.
        int index = indexOf(form.savedAccounts, first);
        assertEquals(first.getUserName(), ((TextView) rows.getChildAt(index).findViewById(Res.Id.userName)).getText().toString());
        rows.getChildAt(index).performClick();
        assertEquals(first.getUserName(), form.accountInput.getText().toString());

        form.submitButton.performClick();
        Flow.next(login, ChooseSubAccountActivity.class);
        assertEquals(first.getUserId(), UserSession.getUserId());
        // The saved account logs in by token: exactly one token login, carrying that user's id.
        assertEquals(1, server.received(103).size());
        assertEquals(first.getUserId(), server.received(103).get(0).get("userid"));
    }

    @Test
    public void storedTokenLogsInWithoutTheFormAndAnExpiredOneBringsTheFormBack() {
        UserInfo user = Flow.loggedIn(server);
        LoginActivity login = openLogin();
        assertEquals(18, login.currentScreen);
        // A single saved account logs in by itself; the splash names it and the sub-account screen
        // follows without the form.
        assertEquals("正在登录：" + user.getUserName(), login.savedAccountFragment.usernameText.getText().toString());
        Flow.next(login, ChooseSubAccountActivity.class);
        assertEquals(user.getUserId(), server.received(103).get(0).get("userid"));

        // Expiring the token on the server makes the next automatic login fail.
        server.expireToken(user.getUserName());
        LoginActivity again = openLogin();
        Flow.waitFor("the expired token refused", () -> again.currentScreen == 8 && again.accountFragment.isVisible());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(user.getUserName(), again.accountFragment.accountInput.getText().toString());
        // The form comes back with the name kept and the password empty.
        assertEquals("", again.accountFragment.passwordInput.getText().toString());
        assertFalse(again.isFinishing());
        again.finish();
    }

    @Test
    public void theAccountCacheCountsRewritesAndRemovalsOnceAndEvictionEnds() throws Exception {
        // The disk cache that keeps the saved account's file name, here with a 10-byte limit.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cache" + System.nanoTime());
        // The directory is unique to this run and holds only the file written next, so the startup
        // scan finds one entry.
        dir.mkdirs();
        // The file is named by the key's hashCode, as the test expects the cache to name its
        // files, so the scan counts it and get("kept") looks it up.
        File kept = new File(dir, String.valueOf("kept".hashCode()));
        Files.write(kept.toPath(), "1234".getBytes("UTF-8"));
        kept.setLastModified(System.currentTimeMillis() + 60000);
        // A 10-byte size limit and no practical count limit, so only size triggers eviction.
        DiskCache cache = new DiskCache(dir, 10, Integer.MAX_VALUE);
        // The startup scan runs off the test thread and counts the one existing file.
        Flow.waitFor("the startup scan", () -> cache.store.currentCount.get() == 1);

        cache.put("a", "12345");
        cache.put("a", "123");
        // Sizes are in bytes: kept is 4, and a at 5 brings the total to 9; rewriting a with 3
        // bytes replaces its 5, giving 4 + 3 = 7, not 12.
        assertEquals(7, cache.store.currentSize.get());
        cache.remove("a");
        assertEquals(4, cache.store.currentSize.get());
        // Removing a gives back its 3 bytes and its one count, leaving only kept.
        assertEquals(1, cache.store.currentCount.get());

        assertNull(cache.get("gone"));
        // b needs 7 bytes, and 4 + 7 = 11 exceeds 10, so an entry has to go.
        putWithin(cache, "b", "1234567");
        assertEquals("1234567", cache.get("b"));
        assertNull("the oldest entry makes room", cache.get("kept"));
        // An 11-byte value exceeds the limit even on its own; the put must still return, and the
        // value stays readable.
        putWithin(cache, "big", "12345678901");
        assertEquals("12345678901", cache.get("big"));
    }

    @Test
    public void aRecreatedLoginScreenShowsOneFormOnly() {
        JzSDK.login(game, listener);
        GetConfigActivity config = Flow.next(game, GetConfigActivity.class);
        Flow.waitFor("the login screen", () -> shadowOf(config).peekNextStartedActivity() != null);
        // recreate() destroys and rebuilds the activity, which restores its fragments from saved
        // state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(config).getNextStartedActivity()).setup().recreate().get();
        login.finish(); // closed first, so that the next cases open their own
        // Six fragments after the rebuild, with only the account form visible.
        assertEquals(6, login.getSupportFragmentManager().getFragments().size());
        assertTrue(login.accountFragment.isVisible());
        assertFalse(login.savedAccountFragment.isVisible());
    }

    // ---------------------------------------------------------------- shared steps

    private static void putWithin(DiskCache cache, String key, String value) throws InterruptedException {
        // The put runs on a daemon thread with a wait of up to 5000 ms; a put still running fails
        // the test, and as a daemon the thread does not keep the JVM alive.
        Thread put = new Thread(() -> cache.put(key, value));
        put.setDaemon(true);
        put.start();
        put.join(5000);
        assertFalse("the write of " + key + " returns", put.isAlive());
    }

    private LoginActivity openLogin() {
        JzSDK.login(game, listener);
        // JzSDK.login starts the config screen, which starts LoginActivity; each is built from the
        // intent its starter queued.
        return Flow.next(Flow.next(game, GetConfigActivity.class), LoginActivity.class);
    }

    private static int indexOf(List<UserInfo> users, UserInfo user) {
        for (int i = 0; i < users.size(); i++) {
            // Users match by id, not by object identity.
            if (users.get(i).getUserId().equals(user.getUserId())) {
                return i;
            }
        }
        return -1;
    }

    private static void submit(AccountLoginFragment form, String name, String password) {
        form.accountInput.setText(name);
        form.passwordInput.setText(password);
        form.submitButton.performClick();
        // The condition is true at once, so the wait ends at its first check.
        Flow.waitFor("the toast", () -> true);
    }
}
