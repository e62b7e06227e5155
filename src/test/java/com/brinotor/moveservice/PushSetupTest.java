/*
 * Robolectric tests of the 設定 tab: its five rows each start their own screen, the horizontal
 * recommended-apps strip launches an installed package or else opens that app's store page, and
 * App_push lists the same apps, handles its head row and back button, and keeps a store link whose
 * id follows another query parameter. Most tests open the tab through PushMessagesTest.openTab and
 * read the started intent with nextStarted after each click. The app list comes from
 * StandIn.state(), and one test edits its push.apps array before App_push is built.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinotor.moveservice.lib.HorizontialListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

import standin.StandIn;

/** Tab 設定: its entries, the recommended-apps strip, and App_push. */
public class PushSetupTest extends AppTest {

    /**
     * Dispatches a down and then an up at the centre of row to the strip itself, so the strip's
     * own touch handling decides which row is hit. The x is moved into the strip's scrolled
     * coordinates: a row with left 120 and width 80 on a strip scrolled by 40 gets x = 120 - 40 +
     * 40 = 120. The up is stamped 50 ms after the down.
     */
    static void tap(View strip, View row) {
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() - strip.getScrollX() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        Activity main = PushMessagesTest.openTab("設定").get();
        // rows and screens are paired by index, so both must keep the same order and length; each
        // pass compares the class of the started component with the class at that index.
        int[] rows = {R.id.rl_froget_password, R.id.rl_change_password, R.id.rl_app_push, R.id.rl_login, R.id.rl_logout};
        List<Class<?>> screens = Arrays.asList(Member_paw_forget.class, Member_paw_change.class, App_push.class,
                Member_login.class, Member_logout.class);
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens.get(i).getName(), nextStarted(main).getComponent().getClassName());
        }
        // The labels are checked after the loop against every text under the decor view, so their
        // order on screen is not part of this check.
        assertTrue(texts(main.getWindow().getDecorView())
                .containsAll(Arrays.asList("忘記密碼", "變更密碼", "推薦APP", "會員登入", "會員登出")));
    }

    @Test
    public void theStripShowsTheRecommendedAppsAndATapOpensTheAppElseItsStorePage() {
        // com.example.tv is installed, com.example.album is not.
        ComponentName tv = new ComponentName("com.example.tv", "com.example.tv.Main");
        // Only the tv package gets an activity with a MAIN/LAUNCHER filter, so a launch intent can
        // be resolved for it, while com.example.album stays unknown to the package manager.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(tv);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(tv, launcher);

        Activity main = PushMessagesTest.openTab("設定").get();
        HorizontialListView strip = main.findViewById(R.id.epg_horizontialListView_cat);
        // Besides two rows, the wait needs the second row to be laid out and its picture to report
        // a width of 16, so the texts and the coordinates used by tap are read only after layout
        // and image loading have settled.
        waitFor(() -> strip.getChildCount() == 2 && strip.getChildAt(1).getWidth() > 0
                && PushScreensTest.pictureWidth(strip.getChildAt(1).findViewById(R.id.listview_iv_app_image)) == 16);
        assertEquals(Arrays.asList("行動電視", "雲端相簿"), texts(strip));

        // Row 0 is the installed app, so its tap starts its package; row 1 is not installed, so
        // its tap gives an ACTION_VIEW of its store details URL.
        tap(strip, strip.getChildAt(0));
        assertEquals("com.example.tv", nextStarted(main).getComponent().getPackageName());
        tap(strip, strip.getChildAt(1));
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.album", store.getDataString());
    }

    @Test
    public void appPushListsTheRecommendedAppsOpensOneAndGoesBack() {
        Activity main = PushMessagesTest.openTab("設定").get();
        click(main, R.id.rl_app_push);
        // App_push is built from the intent the row click started, so it receives the same extras
        // as a real launch.
        App_push screen = Robolectric.buildActivity(App_push.class, nextStarted(main)).setup().get();
        ListView list = screen.findViewById(R.id.lv_payable);
        waitFor(() -> list.getChildCount() == 2
                && PushScreensTest.pictureWidth((ImageView) list.getChildAt(0).findViewById(R.id.listview_iv_app_image)) == 16);
        // The decor view's texts run from the header's back button and title down to the two list
        // rows.
        assertEquals(Arrays.asList("返回", "推薦APP", "行動電視", "雲端相簿"), texts(screen.getWindow().getDecorView()));
        list.performItemClick(list.getChildAt(1), 1, 0); // 雲端相簿 is not installed: its store page
        assertEquals("https://play.google.com/store/apps/details?id=com.example.album", nextStarted(screen).getDataString());

        // The back button finishes App_push rather than starting another screen.
        click(screen, R.id.btn_back_page);
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a list entry with only its name and URL set.
     */
    static TextContent app(String name, String url) {
        TextContent app = new TextContent();
        app.setRname(name);
        app.setRurl(url);
        return app;
    }

    @Test
    public void appPushShowsAHeadRowAndOnceClearedAndRefilledOnlyItsApps() {
        App_push screen = Robolectric.buildActivity(App_push.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_payable);
        waitFor(() -> list.getChildCount() == 2);
        // The cast requires the adapter on lv_payable to be an App_push.AppAdapter; the test then
        // drives that adapter directly.
        App_push.AppAdapter apps = (App_push.AppAdapter) list.getAdapter();
        apps.clearlistview();
        // A head item with an empty name and URL, plus one body item, must yield the single text
        // 行動電視, so this holds only if the head row adds no text of its own.
        apps.addHeadItem(app("", ""));
        apps.addBodyItem(app("行動電視", "https://play.google.com/store/apps/details?id=com.example.tv"));
        waitFor(() -> texts(list).equals(Arrays.asList("行動電視"))); // the head row, then the app

        // A second clear followed by two body items and no head item shows just those two apps,
        // and position 0 reports enabled once no head row comes before it.
        apps.clearlistview();
        apps.addBodyItem(app("行動電視", "https://play.google.com/store/apps/details?id=com.example.tv"));
        apps.addBodyItem(app("雲端相簿", "https://play.google.com/store/apps/details?id=com.example.album"));
        waitFor(() -> texts(list).equals(Arrays.asList("行動電視", "雲端相簿")));
        assertTrue(apps.isEnabled(0));
    }

    @Test
    public void aStoreLinkWithItsIdAfterAnotherParameterOpensItsStorePage() {
        String link = "https://play.google.com/store/apps/details?hl=zh_TW&id=com.example.album";
        // The second entry of push.apps gets a link with hl before id before App_push is built,
        // and the started intent must carry that link unchanged.
        StandIn.state().getAsJsonObject("push").getAsJsonArray("apps").get(1).getAsJsonObject().addProperty("rurl", link);
        App_push screen = Robolectric.buildActivity(App_push.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_payable);
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(link, nextStarted(screen).getDataString());
    }
}
