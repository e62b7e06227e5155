package com.brinotor.moveservice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import me.leolin.shortcutbadger.ShortcutBadger;

//application icon change number
public class BadgeIntentService extends IntentService {

    /**
     * Instance counter: it restarts at 0 whenever the service is recreated.
     */
    private int notificationId=0;//setting number
    private NotificationManager mNotificationManager;

    public BadgeIntentService() {
        super("BadgeIntentService");

    }
    @Override
    public void onStart(Intent intent, int startId){
        // Get the notification manager.
        mNotificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        super.onStart(intent, startId);

    }
    @Override
    protected void onHandleIntent(Intent intent) {


        if (intent != null) {
            // Get the desired badge count from the intent bundle.
            int badgeCount = intent.getIntExtra("badgeCount", 0);

            // Dismiss the previous notification before creating a new one.
            mNotificationManager.cancel(notificationId);
            // The previous id is cancelled before the increment, so each intent posts under a new
            // id; the first call cancels 0 and posts 1.
            notificationId++;

            Notification notification = null;


            /**
             * manually create and deliver a single non-visible notification. If your application delivers
             * notifications, it can use the builder instead to call the applyCount method.
             */
            Notification.Builder builder = new Notification.Builder(getApplicationContext())
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.ic_launcher);

            // Below API 16, build() is not used, so the notification stays null there.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            }

            // Apply the notification badge count.
            ShortcutBadger.applyNotification(getApplicationContext(), notification, badgeCount);

            // Post the custom notification.
            mNotificationManager.notify(notificationId, notification);

        }
    }



}
