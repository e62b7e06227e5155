/*
 * Robolectric tests open the push history tab of Activity_Main and check its rows, the unread
 * count in the application's checkPushMessage field, and the messages held in StandIn.state()
 * under push.messages, keyed by customer number. openTab switches the TabHost by tag and runs the
 * main looper so the tab starts loading; tests then wait until the ListView has enough child rows.
 * Opening a row goes through pushContent, built from the started intent, which may start a detail
 * screen in turn. Ticking, deleting and reloading are checked against both the list's visible
 * texts and the shared message array.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinotor.moveservice.lib.GlobalVariable;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandIn;

/** Tab 推播紀錄: the list with seen labels and badge count, opening a message, ticking and deleting. */
public class PushMessagesTest extends AppTest {

    static ActivityController<Activity_Main> openTab(String tag) {
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Idling the main looper runs the work posted by the tab switch before the test reads the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static JsonArray messages(String custNo) {
        // Array of one customer's push messages; tests poll its size and its entries' seen and
        // queue_no fields.
        return StandIn.state().getAsJsonObject("push").getAsJsonObject("messages").getAsJsonArray(custNo);
    }

    static GlobalVariable global() {
        // The application object is the GlobalVariable holding the unread count, which tests read
        // and set directly.
        return (GlobalVariable) RuntimeEnvironment.getApplication();
    }

    @Test
    public void listShowsSeenLabelsAndUnreadCountAndOpeningAMessageMarksItSeen() {
        login("0912345678", "abc123");
        ActivityController<Activity_Main> main = openTab("推播紀錄");
        ListView list = main.get().findViewById(R.id.lv_push_message);
        waitFor(() -> list.getChildCount() >= 2);
        // Each row gives three texts, title, date and seen label, so the first six cover rows 0
        // and 1: the first unread, the second seen.
        List<String> rows = texts(list);
        assertEquals(List.of("您的本期帳單已出帳", "2026-12-01", "未觀看", "系統維護通知", "2026-11-20", "已觀看"),
                rows.subList(0, 6));
        assertEquals(3, global().checkPushMessage); // the launcher badge: 1001, 1003 and 1004 are unread

        // Opening the unread first row lowers the count from 3 to 2 and sets message 0's seen
        // field to 1 in the shared state.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextStarted(main.get());
        assertEquals(pushContent.class.getName(), open.getComponent().getClassName());
        pushContent content = Robolectric.buildActivity(pushContent.class, open).setup().get();
        assertEquals("您的本期帳單已出帳", ((TextView) content.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, global().checkPushMessage);
        waitFor(() -> StandIn.str(messages("1234567").get(0).getAsJsonObject(), "seen").equals("1"));

        // After the reload, the third text, row 0's label, must turn to seen while the count stays
        // 2.
        main.pause().stop().restart().start().resume(); // back to the list: it loads again
        waitFor(() -> texts(list).size() > 2 && texts(list).get(2).equals("已觀看"));
        assertEquals(2, global().checkPushMessage);
    }

    @Test
    public void aVideoAnAppAndAWebMessageOpenTheirScreenAndAreCountedOnce() {
        login("0912345678", "abc123");
        ActivityController<Activity_Main> main = openTab("推播紀錄");
        ListView list = main.get().findViewById(R.id.lv_push_message);
        waitFor(() -> list.getChildCount() >= 5);
        List<Class<? extends Activity>> screens = List.of(PushRecomm.class, PushAppRecomm.class, PushWebRecomm.class);
        for (int i = 0; i < 3; i++) { // 1003 video (unread), 1004 app (unread), 1005 web page (seen)
            list.performItemClick(list.getChildAt(i + 2), i + 2, 0);
            pushContent content = Robolectric.buildActivity(pushContent.class, nextStarted(main.get())).setup().get();
            // pushContent must finish itself after starting the screen for the message's kind;
            // that screen is then built from the intent so it can mark its message seen.
            waitFor(content::isFinishing);
            Intent open = nextStarted(content);
            assertEquals(screens.get(i).getName(), open.getComponent().getClassName());
            assertEquals("100" + (i + 3), open.getStringExtra("push_id"));
            Robolectric.buildActivity(screens.get(i), open).setup();
        }
        // The seen 1005 leaves the count unchanged, so 3 drops by two to 1.
        assertEquals(1, global().checkPushMessage); // of 3 unread, 1003 and 1004 were each counted once
    }

    @Test
    public void tickedMessagesAreDeleted() {
        login("0912345678", "abc123");
        ActivityController<Activity_Main> main = openTab("推播紀錄");
        ListView list = main.get().findViewById(R.id.lv_push_message);
        View delete = main.get().findViewById(R.id.btn_del_Push);
        waitFor(() -> list.getChildCount() >= 2);
        // One ticked checkbox shows the delete button; unticking the last one hides it again.
        CheckBox first = list.getChildAt(0).findViewById(R.id.chk_device);
        first.performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        first.performClick();
        assertEquals(View.GONE, delete.getVisibility());
        // Rows 0 and 1 end up ticked.
        first.performClick();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.chk_device)).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the screen settles before the user taps 刪除

        click(main.get(), R.id.btn_del_Push);
        // Of five messages, deleting the two ticked leaves three, and the list then starts with
        // the title of 1003.
        waitFor(() -> messages("1234567").size() == 3 && texts(list).size() > 0
                && texts(list).get(0).equals("新頻道上架：數位新聞台"));
        assertEquals("1003", StandIn.str(messages("1234567").get(0).getAsJsonObject(), "queue_no"));
        assertEquals(View.GONE, delete.getVisibility());
    }

    /** A finger's tap on the list at (x, y): a tap on a row lays the list out again to show it selected. */
    static void tap(View list, float x, float y) {
        // Both events share the down time t and the same point; the up event comes 50 ms later, so
        // the list gets a tap with no movement.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aRowTappedWhileTickedMessagesAreDeletedAndReloadedKeepsTheListWhole() throws Exception {
        login("0912345678", "abc123");
        ActivityController<Activity_Main> main = openTab("推播紀錄");
        ListView list = main.get().findViewById(R.id.lv_push_message);
        View delete = main.get().findViewById(R.id.btn_del_Push);
        waitFor(() -> list.getChildCount() >= 3);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.chk_device)).performClick();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.chk_device)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The point is taken before deleting, 20 pixels from the right edge and halfway down row
        // 2, since the rows change once the deletes begin.
        float x = list.getWidth() - 20, y = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;

        delete.performClick();
        // Polls real time for up to 100 × 50 ms = 5 s until the shared array holds three messages,
        // so the first tap comes while the screen is still handling the delete.
        for (int i = 0; i < 100 && messages("1234567").size() != 3; i++) {
            Thread.sleep(50);
        }
        tap(list, x, y); // while the deletes run
        waitFor(() -> delete.getVisibility() == View.GONE);
        // One second of real time passes so the second tap falls during the reload; the list must
        // still end with 1003 first.
        Thread.sleep(1000);
        tap(list, x, y); // while the reload runs
        waitFor(() -> texts(list).size() > 0 && texts(list).get(0).equals("新頻道上架：數位新聞台"));
    }

    @Test
    public void loggedOutSeesTheNoticeAndTheLoginDialogThenTheListOnceLoggedIn() {
        ActivityController<Activity_Main> main = openTab("推播紀錄");
        ListView list = main.get().findViewById(R.id.lv_push_message);
        View notice = main.get().findViewById(R.id.push_message_textView1);
        // Logged out, the tab shows its notice and the login dialog, hides the list with INVISIBLE
        // rather than GONE, and leaves the count at 0.
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("請先登入雲端帳號", dialogMessage());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(0, global().checkPushMessage);

        login("0912345678", "abc123");
        // Logging in changes nothing on screen until the restart makes the tab load again.
        main.pause().stop().restart().start().resume();
        waitFor(() -> list.getChildCount() >= 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals("您的本期帳單已出帳", texts(list).get(0));
    }
}
