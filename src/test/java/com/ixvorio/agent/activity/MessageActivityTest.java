package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class MessageActivityTest {
    private final Phone phone = new Phone(false);

    /**
     * Each test gets a fresh process state and its own server, stopped afterwards, so no login or
     * static value carries over from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** The home header's 消息 lists the review messages; a pull down and a pull up each close again. */
    @Test
    public void listsMessagesAndClosesPulls() throws Exception {
        Screens.home(phone, "10002", "agent2a").findViewById(R.id.home_message_ll).performClick();
        MessageActivity messages = phone.waitFor(MessageActivity.class);
        phone.pass(500);
        ListView list = messages.findViewById(R.id.message_lv);
        // The six rows are the server's seeded review messages, so changing that data changes this
        // count.
        assertEquals(6, list.getCount());
        for (int dy : new int[]{400, -400}) {
            list.setSelection(dy > 0 ? 0 : list.getCount() - 1);   // at the top, then at the bottom
            phone.pass(100);
            pull(messages.findViewById(R.id.pullToRefreshLayout), dy);
            assertNotEquals(0, list.getTranslationY(), 0);
            // The wait must outlast the refresh and the list's return to rest. The check below
            // fails while the list is still offset.
            phone.pass(2500);
            assertEquals(0, list.getTranslationY(), 0);
        }
    }

    /** A finger drags dy pixels down (up when negative) over the view and lets go. */
    private static void pull(View view, int dy) {
        // Every event is at x 100 and y 200 plus the offset, so dy 400 moves the finger from y 200
        // through 400 to 600. The halfway move makes it a drag rather than one jump.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_MOVE, dy},
                {MotionEvent.ACTION_UP, dy}};
        for (int[] m : moves) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, m[0], 100, 200 + m[1], 0));
        }
    }
}
