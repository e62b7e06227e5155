/*
 * Shows the registration instructions page in a WebView, on a screen with a back button in its
 * header. onCreate registers the activity with the application's activity stack, opens the
 * database helper and builds the views. onDestroy closes the helper, so opening and closing are
 * paired over the activity's life. The WebView keeps followed links inside itself and shows load
 * progress in the header title, then restores the heading when loading finishes.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.MyApplication;

/**
 * 註冊說明
 */
public class Member_registerNote extends Activity {
	/**
	 * Built with this activity as its context when the field is initialised; it is opened in
	 * onCreate and closed in onDestroy.
	 */
	private DB mDbHelper = new DB(this);
	
	private TextView header_title 	= null;
	private Button btn_back_page 	= null;		
	
	Intent intent = new Intent();
	Bundle bundle = new Bundle();
	String title ;
	/**
	 * The three pieces are joined with no separator, so the method value reads registerDirections
	 * across the line break.
	 */
	String url   = "http://service.example:8080/csr_mobile_client"
			+ "_web/Cloud_Account_ProcessAction.do?method=register"
			+ "Directions&explanSource=M&moveType=A";
	
	private WebView wv = null;
	boolean progressBarStatus = false;
	ProgressBar progressBar;
	private TextView tv_regnote = null;
	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.lo_btn_back:
				finish();
				break;			
			}
		}		
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //不顯示標題列
        MyApplication.getInstance().addActivity(this);//將此Activity加入至MyApplication的Activity Stack
        
        // The no-title request above has to come before this call, otherwise the window refuses
        // it.
        setContentView(R.layout.member_registernote);
        
        mDbHelper.open();
        findView();
        
        super.onCreate(savedInstanceState);
    }

	private void findView()
	{
		header_title 	= (TextView)findViewById(R.id.header_title);
		btn_back_page 	= (Button)findViewById(R.id.lo_btn_back);
		
		header_title.setText("註冊說明");
		
		btn_back_page.setVisibility(View.VISIBLE);
		btn_back_page.setOnClickListener(onClickListener);
		
	    wv = (WebView) findViewById(R.id.webView_registerNote);
        progressBar = (ProgressBar) findViewById(R.id.progressBarRegNote);
        // Turns on script support so that the loaded page's JavaScript runs.
        wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() { 
			@Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
               // 憑證錯誤時不載入頁面
               error.getCertificate(); 
               AlertDialog.Builder builder =new AlertDialog.Builder(Member_registerNote.this); 
               builder.setTitle("SSL 憑證錯誤"); 
               builder.setMessage("無法驗證伺服器SSL憑證。\n仍要繼續嗎?"); 
               builder.setPositiveButton("繼續",new DialogInterface.OnClickListener(){ 
                   @Override 
                   public void onClick(DialogInterface dialog, int which){ 
                       handler.cancel(); 
                   } 
               });
				
               builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){ 
                   @Override 
                   public void onClick(DialogInterface dialog, int which){ 
                		   handler.cancel();
                   } 
               });
                builder.create().show();
            }
            // Loads every followed link in this same WebView and returns true, so the system does
            // not pass the link to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                    view.loadUrl(url);
                    
                    return true;
            }
        });
		
        // 使用自定義的WebChromeClient
		wv.setWebChromeClient(new WebChromeClient() {
	    	@Override
	        public void onProgressChanged(WebView view, int progress) {
	    		
	    		// For example, at 40 the header shows the loading text followed by 40%, and at 100
	    		// the heading is put back.
	    		header_title.setText("頁面載入中，請稍候..." + progress + "%");
	            if(progress == 100)
	        	{
	            	header_title.setText("註冊說明");
	        	}
	            
	        }
	    });
	}
	
	
    @Override
    public void onResume() {
      System.out.println("EPG onResume");
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	// Closes the helper opened in onCreate before the activity is destroyed.
    	mDbHelper.close();
    	super.onDestroy();
    } 
}
