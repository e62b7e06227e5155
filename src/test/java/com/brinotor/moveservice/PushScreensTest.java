/*
 * Robolectric tests start the app's Firebase messaging service, its badge service and the three
 * push detail screens directly, with the extras Android or a notification would pass. Detail
 * screens are built from detail(), which sets push_id and push_seen; the screens load their
 * message off the main thread, so tests wait for a text, picture or web address to appear. They
 * then check the seen flag that seen() reads from the shared message array and the unread count in
 * the application. Notifications are read from the shadow NotificationManager, and the push token
 * from the app's own DB table.
 */
package com.brinotor.moveservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;

import standin.StandIn;

/** What Android starts: FCMService, BadgeIntentService and the three message detail screens. */
public class PushScreensTest extends AppTest {

    static NotificationManager notifications() {
        // The system notification service, whose shadow lists what the app posted.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Explicit intent for a detail screen; the tests expect push_seen 0 to lower the unread count
     * when the screen opens and 1 to leave it.
     */
    static Intent detail(Class<?> screen, String pushId, String seen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("push_id", pushId)
                .putExtra("push_seen", seen);
    }

    /**
     * Seen flag of the message with this queue_no in customer 1234567's list, or null when no
     * entry matches.
     */
    static String seen(String queueNo) {
        for (JsonElement m : PushMessagesTest.messages("1234567")) {
            if (StandIn.str(m.getAsJsonObject(), "queue_no").equals(queueNo)) {
                return StandIn.str(m.getAsJsonObject(), "seen");
            }
        }
        return null;
    }

    /** The width of the picture an ImageView shows: the stand-in's pictures are 16 pixels wide. */
    static int pictureWidth(ImageView v) {
        // Anything but a BitmapDrawable, including no drawable, counts as width 0, so waiting for
        // 16 keeps polling until the loaded picture is set.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void aPushShowsANotificationThatOpensTheApp() {
        FCMService fcm = Robolectric.setupService(FCMService.class);
        // The data keys title, text and notifyID become the notification's title, text and id:
        // notifyID 7 posts under id 7 on the moveservice channel, with a content intent for
        // MainActivity.
        fcm.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "帳單通知")
                .addData("text", "您的本期帳單已出帳").addData("notifyID", "7").build());
        Notification n = shadowOf(notifications()).getNotification(7);
        assertEquals("帳單通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您的本期帳單已出帳", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("moveservice", n.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A push without notifyID takes the last id, so it replaces that notification.
        fcm.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "系統維護").addData("text", "今晚維護").build());
        // Still one notification, id 7, now with the second push's title.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("系統維護", shadowOf(notifications()).getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    static String accounts() {
        // The whole accounts object as JSON text; searching for the token in quotes matches only a
        // complete string value.
        return StandIn.state().getAsJsonObject("accounts").toString();
    }

    static String storedToken() {
        // Opens the app's database, takes the last row of the registration cursor as the newest
        // token and returns an empty string when there are no rows; cursor and database are closed
        // before returning.
        DB db = new DB(RuntimeEnvironment.getApplication()).open();
        Cursor c = db.getGcm_registered();
        String token = c.moveToLast() ? c.getString(0) : "";
        c.close();
        db.close();
        return token;
    }

    @Test
    public void aNewTokenIsStoredAndSentToTheServerOnlyWhenLoggedIn() {
        FCMService fcm = Robolectric.setupService(FCMService.class);
        assertEquals("", storedToken()); // the app's tables exist before the service's thread opens them, as after a start
        // The token is stored off the test thread, so the test waits for it; before login it must
        // not appear in the accounts.
        fcm.onNewToken("tok-a");
        waitFor(() -> "tok-a".equals(storedToken()));
        assertFalse(accounts().contains("\"tok-a\""));

        login("0912345678", "abc123");
        fcm.onNewToken("tok-b");
        waitFor(() -> "tok-b".equals(storedToken()));
        assertTrue(accounts().contains("\"tok-b\"")); // bound to the account as its device
    }

    /** Slow to hand over a system service, so its worker is ready for the queued work first. */
    public static class SlowBadgeIntentService extends BadgeIntentService {
        @Override
        public Object getSystemService(String name) {
            LockSupport.parkNanos(300_000_000L); // real time: Robolectric's SystemClock.sleep only moves its clock
            return super.getSystemService(name);
        }
    }

    @Test
    public void theBadgeServicePostsItsNotificationThoughItsWorkerIsQuick() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeIntentService.class).putExtra("badgeCount", 4);
        // Flags 0 and start id 1, with badge count 4 as an extra; the slowed subclass is built in
        // place of BadgeIntentService, and notification 1 must still appear.
        Robolectric.buildService(SlowBadgeIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> shadowOf(notifications()).getNotification(1) != null);
    }

    @Test
    public void aVideoPushShowsItsTextAndVideoAndAPicturePushHidesThePlayer() {
        login("0912345678", "abc123");
        // The count is set to 3 so one message's effect shows: 1003 with push_seen 0 lowers it to
        // 2, and 1002 with push_seen 1 leaves it at 2.
        PushMessagesTest.global().checkPushMessage = 3;
        PushRecomm video = Robolectric.buildActivity(PushRecomm.class, detail(PushRecomm.class, "1003", "0")).setup().get();
        TextView content = video.findViewById(R.id.pushrecomm_tvcontent);
        waitFor(() -> content.getText().toString().equals("數位新聞台 56 頻道，精彩搶先看。"));
        // The screen's player field is cast to the YouTube library's Player type to read the id of
        // the video it loaded.
        assertEquals("news56", ((YouTubePlayerView.Player) video.player).getLoadedVideoId());
        assertEquals(View.VISIBLE, video.findViewById(R.id.youtube_view).getVisibility());
        assertEquals("1", seen("1003"));
        assertEquals(2, PushMessagesTest.global().checkPushMessage);

        PushRecomm picture = Robolectric.buildActivity(PushRecomm.class, detail(PushRecomm.class, "1002", "1")).setup().get();
        ImageView image = picture.findViewById(R.id.pushrecomm_imageView1);
        waitFor(() -> pictureWidth(image) == 16);
        // 1002 brings a picture rather than a video, so the player view is GONE.
        assertEquals(View.GONE, picture.findViewById(R.id.youtube_view).getVisibility());
        assertEquals(2, PushMessagesTest.global().checkPushMessage);
    }

    @Test
    public void anAppPushShowsTheAppOpensItsStoreLinkAndGoesBack() {
        login("0912345678", "abc123");
        PushAppRecomm screen = Robolectric.buildActivity(PushAppRecomm.class, detail(PushAppRecomm.class, "1004", "0"))
                .setup().get();
        TextView content = screen.findViewById(R.id.pushrecomm_tvcontent);
        waitFor(() -> content.getText().toString().equals("行動電視 APP，隨時隨地看節目。"));
        assertEquals(16, pictureWidth(screen.findViewById(R.id.pushrecomm_imageView1)));
        assertEquals("1", seen("1004"));
        assertFalse(screen.isFinishing()); // the login check with the stored phone keeps the user here

        // The store button starts an ACTION_VIEW intent with the message's store link as data; the
        // title bar's back button finishes the screen.
        click(screen, R.id.pushrecomm_RECbt1);
        Intent store = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.tv&hl=zh_TW", store.getDataString());
        click(screen, R.id.titledevice_btn_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAppPushTappedBeforeItsLinkIsReadOrWithItsIdAfterAnotherParameter() {
        login("0912345678", "abc123");
        // No message 9999 exists, so the button is tapped while the screen has no link, and
        // nothing is started.
        PushAppRecomm unknown = Robolectric.buildActivity(PushAppRecomm.class, detail(PushAppRecomm.class, "9999", "1"))
                .setup().get();
        unknown.findViewById(R.id.pushrecomm_RECbt1).performClick(); // no link (yet): nothing opens
        assertEquals(null, nextStarted(unknown));

        // Gives 1004 a store link whose id parameter comes after hl; the screen must pass it on
        // unchanged.
        for (JsonElement m : PushMessagesTest.messages("1234567")) {
            if (StandIn.str(m.getAsJsonObject(), "queue_no").equals("1004")) {
                m.getAsJsonObject().addProperty("pushapp_url", "https://play.google.com/store/apps/details?hl=zh_TW&id=com.example.tv");
            }
        }
        PushAppRecomm screen = Robolectric.buildActivity(PushAppRecomm.class, detail(PushAppRecomm.class, "1004", "1"))
                .setup().get();
        TextView content = screen.findViewById(R.id.pushrecomm_tvcontent);
        waitFor(() -> content.getText().toString().equals("行動電視 APP，隨時隨地看節目。"));
        click(screen, R.id.pushrecomm_RECbt1);
        assertEquals("https://play.google.com/store/apps/details?hl=zh_TW&id=com.example.tv",
                nextStarted(screen).getDataString());
    }

    @Test
    public void aPushWhoseMessageIsGoneKeepsTheScreenAsItWas() {
        login("0912345678", "abc123");
        PushRecomm video = Robolectric.buildActivity(PushRecomm.class, detail(PushRecomm.class, "9999", "1")).setup().get();
        // Two seconds of wall-clock time; the content text must stay empty when the message is not
        // found.
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until); // the reply, empty, has been read by then
        assertEquals("", ((TextView) video.findViewById(R.id.pushrecomm_tvcontent)).getText().toString());
    }

    @Test
    public void anAppPushSendsALoggedOutUserToLogin() {
        // Logged out, the screen starts LoginPage and finishes itself.
        PushAppRecomm screen = Robolectric.buildActivity(PushAppRecomm.class, detail(PushAppRecomm.class, "1004", "0"))
                .setup().get();
        Intent login = nextStarted(screen);
        assertEquals(LoginPage.class.getName(), login.getComponent().getClassName());
        // The default -1 tells an absent extra apart from the 0 the screen must send.
        assertEquals(0, login.getIntExtra("CHECK_RELEASE_ACTIVITY", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWebPushLoadsItsPage() {
        PushWebRecomm screen = Robolectric.buildActivity(PushWebRecomm.class, detail(PushWebRecomm.class, "1005", "1"))
                .setup().get();
        WebView page = screen.findViewById(R.id.wv);
        // The address comes from message 1005; once it is loaded, the latest dialog must no longer
        // be showing.
        waitFor(() -> "https://promo.example/broadband/300m.html".equals(shadowOf(page).getLastLoadedUrl()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Records what a certificate error's handler was told. */
    static class RecordingHandler extends SslErrorHandler {
        /**
         * Set by the two overridden calls, so the test can see which one the web client chose.
         */
        boolean proceeded, cancelled;

        @Override
        public void proceed() {
            proceeded = true;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Test
    public void aWebPushWithACertificateErrorIsNotLoadedEvenOnContinue() {
        PushWebRecomm screen = Robolectric.buildActivity(PushWebRecomm.class, detail(PushWebRecomm.class, "1005", "1"))
                .setup().get();
        WebView page = screen.findViewById(R.id.wv);
        // The test waits until a client is set, then calls onReceivedSslError directly with an
        // untrusted-certificate error and no certificate.
        waitFor(() -> shadowOf(page).getWebViewClient() != null);
        RecordingHandler handler = new RecordingHandler();
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://promo.example/broadband/300m.html"));
        assertEquals("無法驗證伺服器SSL憑證。\n仍要繼續嗎?", dialogMessage());
        // Even after the positive button, the test expects the handler cancelled and never told to
        // proceed.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE); // 繼續
        assertTrue(handler.cancelled);
        assertFalse(handler.proceeded);
    }

    @Test
    public void aWebPushWhoseMessageCannotBeReadSaysSo() {
        PushWebRecomm screen = Robolectric.buildActivity(PushWebRecomm.class, detail(PushWebRecomm.class, "9999", "1"))
                .setup().get();
        // For unknown message 9999 the screen shows the read-failure dialog and loads no page, so
        // the last loaded address stays null.
        assertEquals("讀取訊息失敗", dialogMessage());
        assertEquals(null, shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
