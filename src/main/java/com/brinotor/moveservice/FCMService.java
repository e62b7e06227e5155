/*
 * Turns incoming Firebase data messages into high-priority notifications that open MainActivity,
 * and handles token refreshes. onMessageReceived copies title, text and an optional notifyID from
 * the data map into fields and builds the tap intent. sendNotification then reads those fields, so
 * the field updates must come first. onNewToken starts a background task that reads the local auth
 * profile and login account. When the user counts as logged in, it sends the new token to the
 * login endpoint, then replaces the stored registration token.
 */
package com.brinotor.moveservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserLogin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class FCMService extends FirebaseMessagingService {

    /**
     * Kept across messages: a message without notifyID reuses the last parsed id, so its
     * notification replaces the earlier one with that id.
     */
    private int notifyID = 1;
    private String name = "行動客服";        // 頻道名稱
    private String channel_Id = "moveservice";        // 頻道 ID
    private String description = "行動客服推播通知";     // 頻道說明
    private NotificationManager notificationManager;
    private NotificationChannel channel;
    private NotificationCompat.Builder builder;
    private PendingIntent resultPendingIntent;
    private String img_url = "";
    private String contentTitle = "";
    private String contentText = "";
    private DB mDbHelper;
    private String password = "";
    private String tel = "";
    private boolean login_tag;
    private List<MemTextContent> tp = null;
    private String deviceName = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println("message:"+ remoteMessage.getData());
        contentTitle = remoteMessage.getData().get("title");
        contentText = remoteMessage.getData().get("text");

        if(remoteMessage.getData().get("notifyID")!=null){
            // parseInt throws NumberFormatException for non-numeric text; a value of "7" posts
            // under id 7.
            notifyID = Integer.parseInt (remoteMessage.getData().get("notifyID"));
        }
        //點選推播啟動app 並重android-app 重頭開始的設定
        Intent last_intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task so it comes
        // back to the front.
        last_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; request code 0 is shared by
        // every message.
        resultPendingIntent = PendingIntent.getActivity(this, 0, last_intent, PendingIntent.FLAG_ONE_SHOT);


        sendNotification();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void sendNotification() {
            // Notification channels exist only from API 26; on older versions the priority and
            // vibration go on the builder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   // 確認系統版本編號26為Oreo版本
                // 塞 notification 專用的 channel ID
                channel = new NotificationChannel(channel_Id, name, NotificationManager.IMPORTANCE_HIGH);  //name：這個頻道的名字 importance：頻道的重要性，是一個int
                channel.setDescription(description);
                channel.setShowBadge(false);   //設定是否在應用圖示上顯示通知標記
                channel.enableVibration(true);  //設定是否有震動功能
                // The pattern means no delay, then vibrate for 200 ms.
                channel.setVibrationPattern(new long[]{0, 200});
                notificationManager = getSystemService(NotificationManager.class);
                // 處理推播通知的 Channel
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(this,channel_Id);
            } else  {
                // Without a channel, the builder's PRIORITY_HIGH and vibration are what let the
                // notification show as heads-up.
                builder = new NotificationCompat.Builder(this);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setVibrate(new long[]{0,200});   // 讓 Heads-up 通知立即顯示在螢幕上
            }
            builder.setSmallIcon(R.drawable.top_baby);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.move_service_icon3));    //這個icon 在推播下拉時會出現
                builder.setContentTitle(contentTitle);
                builder.setContentText(contentText);
                builder.setContentIntent(resultPendingIntent);
                builder.setAutoCancel(true);    //點擊後 推播icon就會消失
                // Only the API 26+ branch sets the manager above, so older versions fetch it here.
                if (notificationManager == null) {
                    // 取得 notification 管理器
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // 送出推播
                notificationManager.notify(notifyID, builder.build());
            }



    /**
     * Does blocking network I/O, so it must run off the main thread. It returns null on
     * IOException, and also when decodeStream cannot decode the response.
     */
    private static Bitmap getBitmapFromURL(String strURL) {

        Log.d("IndexFragment", "558 getBitmapFromURL = " + strURL);


        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);

            input.close();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onNewToken(String s) {
        System.out.println("Refreshed token: " + s);

            // ... 發給 Server

            sendRegistrationToServer(s);

    }

    /**
     * Opens the database, runs the delete and then the insert for the token, and closes it. This
     * is the same sequence the background task uses.
     */
    private void insertSqliteFcm(Context context, String token) {
        DB db = new DB(context);   //資料庫
        db.open();
        db.deleteGcm_registered();
        db.insertGcm_registered(token);
        db.close();
    }

    /**
     * Runs on an AsyncTask so the database reads and the HTTP login call stay off the main thread;
     * the token is captured in deviceToken.
     */
    private void sendRegistrationToServer(String token) {
        class SendPostReqAsyncTask extends AsyncTask<Void, Integer, String> {
            final String deviceToken = token;

            @Override
            protected String doInBackground(Void... params) {

                mDbHelper = new DB(getApplicationContext());   //資料庫
                mDbHelper.open();
                Cursor rAuth = mDbHelper.getAuth_profile();
                Cursor rLogin = mDbHelper.getLogin_account();
                String auth_profile ="";
                // Keeps the first column of the last row; with no rows, auth_profile stays "".
                while (rAuth.moveToNext()) {
                    auth_profile = rAuth.getString(0);
                }
                // The values "", "0" and "C" mean not logged in, so the server is not called.
                if (auth_profile.equals("")|| auth_profile.equals("0")|| auth_profile.equals("C")) {
                   login_tag = false;
                } else {
                    // The last row wins: columns 1 and 3 fill the password and tel fields that
                    // updateLoginStatus reads.
                    while (rLogin.moveToNext()) {
                        password = rLogin.getString(1);
                        tel      = rLogin.getString(3);
                        System.out.println("moveToNext tel="+tel);
                    }
                    login_tag = true;
                }
                rLogin.close();
                rAuth.close();
                // The server update runs before the local token is replaced, and the replacement
                // happens whether or not the user is logged in.
                if (login_tag) {
                    updateLoginStatus(deviceToken);
                }

                mDbHelper.deleteGcm_registered();
                mDbHelper.insertGcm_registered(deviceToken);

                mDbHelper.close();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }
        new SendPostReqAsyncTask().execute();
    }

    public void updateLoginStatus(String new_token) {
        try {
            // Each value is URL-encoded as UTF-8. The new token goes in the token parameter, while
            // new_token is sent empty.
            tp = new XmlParserLogin().getTextContent("Cloud_Account_ProcessAction.do?method=true_login&loign_tel=" + URLEncoder.encode(tel, "UTF-8").toString()+ "&login_password=" + URLEncoder.encode(password, "UTF-8").toString()
                    + "&login_source=Android&devicename=" + URLEncoder.encode(getDeviceName(), "UTF-8").toString() + "&token=" + URLEncoder.encode(new_token, "UTF-8").toString()
                    + "&new_token="+ "&source_service_type=M");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out.println("================"+"XmlParserLogin="+tp.size());
    }


    /**
     * Returns Build.MODEL when it is non-empty; otherwise it returns the previous deviceName
     * value, which starts as null.
     */
    public String getDeviceName() {
        String model = Build.MODEL; // 裝置型號
        if (model != null && model.length() > 0) {
            deviceName = model;
        }
        return deviceName;
    }
}
