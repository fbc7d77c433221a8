package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.account.UserSession;
import app.api.request.PasswordLoginRequest;

import com.caltalia.sdk.api.JzSDK;
import com.caltalia.sdk.api.SdkConfig;
import com.caltalia.sdk.common.user.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stub.server.StandInServer;

/** What the job tests share: the stand-in server, waiting on the SDK's threads, following screens. */
public final class Flow {

    private Flow() {
    }

    /** The stand-in server on 127.0.0.1:18080, back at its seed data. */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        // Reset so each test starts from the seed data, whatever earlier tests claimed or added.
        server.reset();
        return server;
    }

    /** The game's own start: JzSDK.init on the Application, then the game's consent. */
    public static void initSdk() {
        SdkConfig config = new SdkConfig();
        config.setAppId(1001);
        config.setAppKey("key");
        JzSDK.init(RuntimeEnvironment.getApplication(), config);
        JzSDK.agreePrivacy();
    }

    /** A fresh account on the server, logged in through the SDK's password login. */
    public static UserInfo loggedIn(StandInServer server) {
        // Six digits at most, e.g. "user123456", so each call makes a fresh account.
        String name = "user" + (System.nanoTime() % 1000000);
        server.addAccount(name, "pass1234");
        UserInfo user = new PasswordLoginRequest().loginByPassword(name, "pass1234", "", "").getUserInfo();
        UserSession.setCurrentUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds; the SDK's workers run meanwhile. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // Idling runs main-thread callbacks the workers posted; the sleep lets those
                // workers progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A last idle runs callbacks posted just as the condition became true, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the Activity starts another one, and builds that one from the Intent. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor("an Activity started from " + from.getClass().getSimpleName(), () -> {
            // getNextStartedActivity consumes the Intent, so each started Activity is seen only
            // once.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        // A different Activity fails at once instead of being built as the wrong type.
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
