/*
 * Opens a customer-service web page in a WebView under a title bar with a back button. onCreate
 * sets the layout, registers the activity with MyApplication and runs pageStart to set up the
 * header; it then configures the WebView and starts the load. Network images stay blocked until
 * the first page finishes. Certificate errors open a dialog while the WebView waits on the
 * handler.
 */
package com.brinotor.moveservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.brinotor.moveservice.lib.MyApplication;

@SuppressLint("SetJavaScriptEnabled")
public class smart_Contact_call_center extends Activity {
    WebView mweb;
    private Button btn_back = null ;
    private TextView title = null;
    private Intent intent = new Intent();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, or Android throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.smart_contact_call_center);
        //放入Activity
        MyApplication.getInstance().addActivity(smart_Contact_call_center.this);
        // execute() runs onPreExecute on this UI thread before returning, so the header is ready
        // at once; the call has to follow setContentView because onPreExecute looks the header
        // views up.
        new pageStart().execute();
        super.onCreate(savedInstanceState);


        mweb = findViewById(R.id.mweb);
        mweb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        mweb.getSettings().setAppCacheEnabled(true);

        mweb.getSettings().setDomStorageEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block.
        mweb.getSettings().setBlockNetworkImage(true);
        mweb.getSettings().setJavaScriptEnabled(true);
        mweb.loadUrl("https://contact-center.example/topmso/index.php?eservice=tdtv&qaCategory=general");

        mweb.setWebViewClient(
                new WebViewClient() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                        error.getCertificate();

                        // 建構 AlertDialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(smart_Contact_call_center.this);
                        builder.setTitle("SSL 憑證錯誤"); builder.setMessage("無法驗證伺服器SSL憑證。\n仍要繼續嗎?");

                        builder.setPositiveButton("繼續", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });

                        // 顯示 AlertDialog
                        AlertDialog alertDialog = builder.create();
                        // The WebView keeps the load paused until a dialog button calls the
                        // handler.
                        alertDialog.show();
                    }

                    //WebView頁面載入完成
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Runs for every finished page; the image block is set only in onCreate,
                        // so once it is lifted here images load for every later page too.
                        super.onPageFinished(view, url);
                        // 讓網頁中圖片強迫顯示
                        mweb.getSettings().setBlockNetworkImage(false);
                    }
                    //WebView開始頁面跳轉
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                    }
                });

    }


    /**
     * Only onPreExecute does work here: AsyncTask runs it on the UI thread inside execute(), where
     * it fills in the header.
     */
    private class pageStart extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The layout must contain lo_btn_back and header_title; a missing id gives null, and
            // the next call then throws NullPointerException.
            btn_back = (Button) findViewById(R.id.lo_btn_back);
            btn_back.setVisibility(View.VISIBLE);
            title = (TextView) findViewById(R.id.header_title);
            title.setText("客服");
            // back_onClickListener is a field set when the activity is constructed, so it is
            // already non-null here even though it is declared further down.
            btn_back.setOnClickListener(back_onClickListener);
            btn_back.setText("返回");
        }
        @Override
        protected String doInBackground(Void... voids) {

            return null;
        }
        //傳遞的資料顯示狀態
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }
        //執行完成後顯示
        @Override
        protected void onPostExecute(String datos) {
            super.onPostExecute(datos);

        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        protected void getRegisterdata()
        {

        }
        private void getRegisteremail()
        {

        }
    }

    /**
     * ButtonListener
     */

    //TitleListener
    private View.OnClickListener back_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes only this activity, returning to the one that started it.
            finish();
        }
    };
}
