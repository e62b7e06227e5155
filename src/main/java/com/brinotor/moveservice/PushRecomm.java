/*
 * Shows one push message, looked up by the id in the launching intent, as text plus either an
 * image or an embedded YouTube video, depending on its type. onCreate lowers the shared unread
 * counter for an unseen message, binds the views and starts getPushMessage. That task reads stored
 * credentials on the main thread, then fetches and parses the message in the background and posts
 * what=1 to mHandler, whose setInfo fills the screen on the UI thread. For video types, setInfo
 * starts the player, and onInitializationSuccess loads the id taken from the message's video link.
 */
package com.brinotor.moveservice;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.xml.PushMessageTextContent;
import com.brinotor.moveservice.xml.XmlParserPush;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Implements the player's init listener so that initYT can pass this activity to
 * YouTubePlayerView.initialize and receive the result in the two callbacks below.
 */
public class PushRecomm extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private TextView tv_title;
    private TextView tv_content;
    private String title,content;

    private Button btn_rec ;
    private  String mCan_rec;

    ImageView mImageView;
    ImageView mImageView2;
    /**
     * Filled from the parsed message entries in doInBackground; when there are several entries,
     * each field keeps the last entry's value.
     */
    private String mClid,mPuid,mPuty,mPuimge,mPume,mPuyou;
    private Bitmap mImage;
    private Handler mHandler;

    /**
     * mPuyou split at '='; element 1 is passed to loadVideo as the video id, e.g. "v=abc" gives
     * ["v","abc"] and loads "abc".
     */
    String[] getYoutube;
    private String key = "YOUR_YOUTUBE_API_KEY";
    YouTubePlayer player;
    YouTubePlayerView youTubeView;
    Boolean ytTag =  false;
    /**
     * Set only by the full-screen listener when the player enters full screen, and cleared by
     * onBackPressed.
     */
    Boolean ytFullScreen =  false;
    Boolean noYtTag =  false;
    public ProgressDialog PDialog = null;


    private List<PushMessageTextContent> tc;
    private String push_id;
    private String type;

    private static final String senderId = "YOUR_SENDER_ID";
    private String from,yturl;
    private String login_cust_no,login_password;
    private TextView header_title;

    private DB mDbHelper = new DB(this);
    private boolean login_tag;
    private String mydeter_loginStatus="";
    String cust_no="",account_no="",pwd="";
    String sqlite_reg_id = "";
    private Dialog dialog = null;

    private TextView tv=null;
    private MyThread mThread=new MyThread();

    /**
     * Chooses between relabelling and disabling the record button in the click handler.
     */
    Boolean record_tag =false;
    long startTime;
    GlobalVariable globalVariable = null;
    String mSeen = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_recomm);
        setHandle();
        mDbHelper=new DB(this);
        globalVariable = (GlobalVariable) getApplicationContext();

        Bundle bundle = this.getIntent().getExtras();
        push_id=bundle.getString("push_id");
        mSeen = bundle.getString("push_seen");

        // A value of "0" marks the message as unseen; the equals call on the literal keeps a
        // missing extra from throwing. The lowered counter is what onPostExecute later writes to
        // the launcher badge.
        if("0".equals(mSeen)) globalVariable.checkPushMessage--;
        findview();
        // Started after findview, because setInfo, reached through the handler, writes to the
        // views it binds.
        new getPushMessage().execute();

    }

    private void setHandle() {
        // Created in onCreate, so it is bound to the main looper, and setInfo runs on the UI
        // thread even though the message is sent from doInBackground.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {

                    setInfo(mPuty);

                }
                super.handleMessage(msg);
            }
        };

    }


    /**
     * Waits three seconds, then sends an empty message to ss, which dismisses dialog if it is
     * showing.
     */
    private class MyThread extends Thread {

        public void run() {

            try {
                Thread.sleep(3000);
                long suTime = System.currentTimeMillis();
                ss.sendEmptyMessage(0);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private Handler ss = new Handler() {
        public void handleMessage(Message msg) {

            if (dialog != null) {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

        }
    };

    private class getPushMessage extends AsyncTask<Void, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();

            // Reset so a value from an earlier run cannot leak in; the loop below keeps the last
            // row's first column.
            account_no = "";
            mDbHelper.open();
            Cursor cursor1 = mDbHelper.getAuth_profile();
            Cursor cursor2 = mDbHelper.getLogin_account();
            while (cursor1.moveToNext()) {
                account_no = cursor1.getString(0);
            }

            // An empty account number, "0" or "C" counts as logged out; otherwise the last login
            // row replaces account_no and supplies pwd.
            if(account_no.equals("") || account_no.equals("0") || account_no.equals("C"))
            {
                login_tag = false;
            }
            else
            {
                while (cursor2.moveToNext()) {
                    account_no = cursor2.getString(0);
                    pwd = cursor2.getString(1);

                }
                login_tag = true;
            }

            cursor1.close();
            cursor2.close();
            mDbHelper.close();

            System.out.println("14789632   account_no=" + account_no);

        }

        protected String doInBackground(Void... arg0) {

            try {

                String token="";

                // A logged-in request identifies the user by customer number, otherwise by a push
                // token, which gcmRegistrar returns as an empty string here.
                if(login_tag ==true )
                    token = "&push_cust_no="+account_no;
                else
                    token = "&push_token="+gcmRegistrar();

                XmlParserPush xmlParser = new XmlParserPush();
                tc = xmlParser.getTextContent(account_no, pwd,push_id,token);

                for (int i = 0; i < tc.size(); i++) {
                    mClid=tc.get(i).getClid();
                    mPuid=tc.get(i).getPuid();
                    mPuimge=tc.get(i).getPuimage();
                    // An empty image address skips the download, leaving mImage null; the download
                    // runs here because network access is not allowed on the main thread.
                    if(!mPuimge.equals(""))
                    {
                        mImage = getBitmapFromURL(mPuimge);
                    }
                    mPume=tc.get(i).getPume();
                    mPuty=tc.get(i).getPuty();
                    mPuyou=tc.get(i).getPuyou();
                    mCan_rec=tc.get(i).getCan_rec();
                }
                // Sent only if parsing got this far and found the message. An exception or no
                // entry skips it, and the screen keeps its initial state.
                Message msg = new Message();
                msg.what = 1;
                if (tc.size() > 0) mHandler.sendMessage(msg);

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after the background work and applies the unread counter,
            // already lowered in onCreate, to the launcher icon badge.
            ShortcutBadger.applyCount(PushRecomm.this, globalVariable.checkPushMessage);

        }

        protected void onCancelled() {
            super.onCancelled();

        }

    }

    private void findview() {
        header_title = (TextView)findViewById(R.id.header_title);
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        mImageView = (ImageView) findViewById(R.id.pushrecomm_imageView1);
        mImageView2 = (ImageView) findViewById(R.id.pushrecomm_imageView2);
        tv_content = (TextView) findViewById(R.id.pushrecomm_tvcontent);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        btn_rec = (Button)findViewById(R.id.pushrecomm_RECbt1);
        btn_rec.setVisibility(View.GONE);

        header_title.setText("推廌頻道");

        setListeners();


        // Kept invisible; setInfo only assigns a bitmap to it and never changes its visibility.
        mImageView2.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        btn_rec.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back_page:
                    finish();
                    break;
                case R.id.pushrecomm_RECbt1:
                    // Acts only for a logged-in user: it logs which of the two fixed labels is
                    // shown, then either switches the label to the cancel text or disables the
                    // button, depending on record_tag.
                    if(login_tag == true) {
                        if (btn_rec.getText().equals("點我錄影")) {
                            System.out.println("點我錄影 addRec()");
                        } else if (btn_rec.getText().equals("取消錄影"))
                        {
                            System.out.println("取消錄影 cancleRec()");
                        }

                        if (record_tag) {
                            btn_rec.setText("取消錄影");
                        } else {
                            btn_rec.setEnabled(false);
                        }
                    }
                    break;

            }
        }
    };

    private void initYT() {

        youTubeView.initialize(key, this);

    }

    private void setInfo(String type) {
        tv_content.setText(mPume);
        // Only "2" changes the button, disabling it with the already-recorded label; "0" and any
        // other value leave it unchanged.
        if(!mCan_rec.equals("0")){

            if(mCan_rec.equals("2")) {
                btn_rec.setEnabled(false);
                btn_rec.setText("已預錄");
            }
        }

        // "1" starts the player and puts the bitmap into the hidden second image, "2" shows only
        // the image with the player gone, "3" starts only the player; any other type shows text
        // alone.
        switch (type) {
            case "1":
                    getYoutube = mPuyou.split("=");
                    mImageView2.setImageBitmap(mImage);

                youTubeView.setVisibility(View.VISIBLE);
                ytTag =  true;
                initYT();

                break;
            case "2":
                mImageView.setImageBitmap(mImage);
                youTubeView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                ytTag =  true;

                break;
            case "3":
                    getYoutube = mPuyou.split("=");
                ytTag =  true;
                initYT();
                break;


        }

    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult arg1) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // Kept so onBackPressed can leave full screen.
        this.player=player;

        // Records only entering full screen; leaving it through the back key resets the flag in
        // onBackPressed.
        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                if(b){
                    ytFullScreen = true;
                }
            }
        });

        // When the player restored its own state, no video is loaded again.
        if (!wasRestored) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            // With no split result, or a link without '=', there is no video id, so the player is
            // hidden instead.
            if(getYoutube != null){
                if(getYoutube.length > 1)
                    player.loadVideo(getYoutube[1]);
                else
                    youTubeView.setVisibility(View.GONE);
            }else{
                youTubeView.setVisibility(View.GONE);
            }
        }

    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    /**
     * Opens an HTTP connection, decodes the response body into a bitmap and returns it; an
     * IOException is logged and yields null, and decodeStream itself returns null for data it
     * cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Log.d("IndexFragment", "558 getBitmapFromURL = "+ src);
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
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

    /**
     * The first back press leaves full screen, the next one closes the activity; ytFullScreen
     * becomes true only inside a player callback, so player is set whenever it is read here.
     */
    @Override
    public void onBackPressed() {

        if(ytFullScreen){
            player.setFullscreen(false);
            ytFullScreen = false;
        }else{
            finish();
        }
    }

    /**
     * Always returns an empty string, so the logged-out request carries an empty push_token value.
     */
    public String gcmRegistrar() {

        return "";
    }
}
