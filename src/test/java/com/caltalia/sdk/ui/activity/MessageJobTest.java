package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.login.register.MessageFragment;
import app.sdk.core.common.util.Res;
import app.sdk.helper.JumpHelper;
import app.storage.AccountManager;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.common.base.BaseListActivity;
import com.caltalia.sdk.ui.widget.LinkTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;
import testing.Flow;

/** Messages, service messages and announcements, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    @Test
    public void personalMessagesWithTheServiceHeaderThenServiceMessagesAndAnnouncements() {
        StandInServer server = Flow.server();
        Flow.initSdk();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        Flow.loggedIn(server);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JumpHelper.openPersonalCenter(game, null);
        PersonalCenterActivity centre = Flow.next(game, PersonalCenterActivity.class);

        // The title bar's right-hand button opens the message list.
        centre.findViewById(Res.Id.tv_title_right).performClick();
        PersonalMsgActivity messages = Flow.next(centre, PersonalMsgActivity.class);
        MessageFragment list = (MessageFragment) messages.getSupportFragmentManager().findFragmentById(Res.id.layout_content);
        // The fragment's list and its header load separately, so both are waited for.
        Flow.waitFor("the messages and the header", () -> list.dataSource != null && list.dataSource.getItemCount() == 1
                && "春节活动开启".equals(list.titleView.getText().toString()));
        // Cmd 501 fetches a message list: optype 2 for this list and 1 for the service list below.
        assertEquals("2", server.received(501).get(0).get("optype"));
        assertEquals(View.VISIBLE, list.badgeView.getVisibility());

        // A link in a message goes through LinkTextView to JumpHelper.jump: type 2 opens the web page.
        LinkTextView content = (LinkTextView) laidOut(list.mRecyclerView).findViewById(Res.Id.messageContent);
        // The tap lands at the start of the first message row's content text.
        tap(content);
        Intent web = startedOf(GameWebActivity.class);
        // The URL is passed bare; the common parameters on the loaded page are added later by the
        // web screen.
        assertEquals("http://127.0.0.1:18080/activity/spring.html", web.getStringExtra("web_url"));

        ((View) list.titleView.getParent().getParent()).performClick();
        // Clicking the header row, the title view's grandparent, clears the badge at once.
        assertEquals(View.GONE, list.badgeView.getVisibility());
        // Opening the header also stores the newest service message's time in the account manager.
        assertEquals(1737345600L, AccountManager.getInstance().getSystemMsgLastTime());
        ServiceMsgActivity service = Flow.next(messages, ServiceMsgActivity.class);
        // Two service messages, newest first.
        waitForRows(service, 2);
        assertEquals("newest first", "春节活动开启", service.mAdapter.getDataAtIndex(0).getTitle());
        assertEquals("1", server.received(501).get(1).get("optype"));

        // Opened once, the header's newest service message is no longer unread.
        PersonalMsgActivity again = Robolectric.buildActivity(PersonalMsgActivity.class).setup().get();
        MessageFragment list2 = (MessageFragment) again.getSupportFragmentManager().findFragmentById(Res.id.layout_content);
        // Each list screen asks for the header state with cmd 502; the second request carries the
        // stored time as stime.
        Flow.waitFor("the header state", () -> server.received(502).size() == 2 && list2.stateInfo != null);
        assertEquals("1737345600", server.received(502).get(1).get("stime"));
        assertEquals(View.GONE, list2.badgeView.getVisibility());
        assertEquals("春节活动开启", list2.titleView.getText().toString());

        // From the message list, the same title button opens the announcements, fetched once with
        // cmd 808.
        messages.findViewById(Res.Id.tv_title_right).performClick();
        AnnouncementListActivity notices = Flow.next(messages, AnnouncementListActivity.class);
        waitForRows(notices, 2);
        assertEquals(1, server.received(808).size());
    }

    private static void waitForRows(BaseListActivity<?, ?> screen, int rows) {
        Flow.waitFor("the rows", () -> screen.mAdapter.getItemCount() == rows);
    }

    /** The list measured and laid out as a screen would; returns its first row. */
    private static View laidOut(RecyclerView list) {
        // Exact 1080 by 1920 specs give RecyclerView room to create rows; the loop skips any child
        // without a messageContent view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(Res.Id.messageContent) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no message row in " + ((ViewGroup) list).getChildCount() + " views");
    }

    /** A finger down and up on the start of the text. */
    private static void tap(View view) {
        // One pixel inside the padding puts the touch at the start of the text area.
        float x = view.getPaddingLeft() + 1;
        float y = view.getPaddingTop() + 1;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same spot, with the same down time and 50 ms apart, make a single
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first started intent for that screen; the others started before it are passed over. */
    private static Intent startedOf(Class<? extends Activity> type) {
        Intent intent;
        do {
            // Each call removes one intent from the queue. Implicit intents without a component
            // and intents for other screens are passed over, and the assertion fails once the
            // queue is empty.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("nothing started " + type.getSimpleName(), intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }
}
