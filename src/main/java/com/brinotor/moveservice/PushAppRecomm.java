/*
 * Shows one pushed app recommendation and lets the user open or install the recommended app.
 * onCreate reads the push id from the intent extras and lowers the unread push counter when the
 * push was unseen. It then wires the views and starts getPushMessage. That task checks the stored
 * login in onPreExecute and redirects to LoginPage when no valid status is found. In the
 * background it fetches the message through XmlParserPush and downloads its image, then init shows
 * the image and text and the launcher badge is updated.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.xml.PushMessageTextContent;
import com.brinotor.moveservice.xml.XmlParserPush;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushAppRecomm extends Activity {
	ImageView mImageView, mImageView2;
	 Handler handler;
	 WebView wv;
	 private ListView listview_report_message = null;
	 private TextView tv_header_title = null;
	 private TextView tv_logout = null;
	 private TextView tv_device = null;
	 private TextView pushrecomm_tvcontent = null;

	 private String push_id = null;
	 /**
	  * Filled from the parsed message in doInBackground and read on the UI thread by init and the
	  * click handler; they stay null until the fetch succeeds.
	  */
	 private String mClid, mPuid, mPuimge,mPume,mPushapp_url,mPuty,mPuyou;
	 private Bitmap mImage;
	 private String from = null;

	ProgressDialog pd;

	 private String account_no = null;
	 private String login_cust_no = null;
	 private String pwd = null;
	 private String login_password = null;
	 private String mydeter_loginStatus = "";
	 private boolean login_tag;
	 private List<PushMessageTextContent> tc;
	 
	 /**
	  * Holds the push_seen extra; "0" marks an unseen push.
	  */
	 String mSeen = "";
	 
	 GlobalVariable globalVariable = null;
	 
	 private Button btn_tcb_epgindex = null;
	 private Button btn_tab_record_list = null;
	 private Button btn_tab_other = null; 
	 private Button btn_tab_push = null; 
	 private Button btn_edit = null;
	 private Button btn_rec = null;
	 private Button btn_back = null;//返回
	 private String phone = null;
	 
	 String cust_no = "";
	private DB mDbHelper;
	@Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_push_app_recomm);
	  
	  Bundle bundle = this.getIntent().getExtras();
	  mDbHelper = new DB(this);
	  globalVariable = (GlobalVariable) getApplicationContext();
		 
	  // The launching intent must carry extras; push_id selects which message doInBackground
	  // requests.
	  push_id = bundle.getString("push_id");
	  from = bundle.getString("from");
	  mSeen = bundle.getString("push_seen");
	  // Only an unseen push lowers the shared counter, which onPostExecute later writes to the
	  // launcher badge, so reopening a seen push leaves the count unchanged.
	  if("0".equals(mSeen)){
		  globalVariable.checkPushMessage--;
	  }

	  findview();
	  // init runs before any data is loaded, so the image and text start empty until onPostExecute
	  // calls init again.
	  init();
	  new getPushMessage().execute();
	  
	 }
	public void findview(){
			btn_tcb_epgindex = (Button) findViewById(R.id.btn_tab_epgindex);
		   btn_tab_record_list = (Button) findViewById(R.id.btn_tab_record_list);
		   btn_tab_other = (Button) findViewById(R.id.btn_tab_other);
		   btn_tab_push = (Button) findViewById(R.id.btn_tab_push);
		   btn_edit = (Button) findViewById(R.id.device_btn_edit);
		   btn_edit.setVisibility(View.GONE);
		   btn_rec = (Button) findViewById(R.id.pushrecomm_RECbt1);
		   btn_rec.setVisibility(View.VISIBLE);
		   mImageView = (ImageView) findViewById(R.id.pushrecomm_imageView1);
			
		   btn_back = (Button) findViewById(R.id.titledevice_btn_back);
		   btn_back.setOnClickListener(tab_onClickListener);
		   btn_back.setVisibility(View.VISIBLE);
		   
		   btn_tab_record_list.setOnClickListener(tab_onClickListener);
		   btn_tcb_epgindex.setOnClickListener(tab_onClickListener);
		   btn_tab_push.setOnClickListener(tab_onClickListener);
		   btn_rec.setOnClickListener(tab_onClickListener);
		   tv_header_title = (TextView) findViewById(R.id.device_header_title);
		   tv_header_title.setText("\u63a8\u5eccAPP");
		   pushrecomm_tvcontent = (TextView) findViewById(R.id.pushrecomm_tvcontent);
		   pushrecomm_tvcontent.setOnClickListener(tab_onClickListener);
	}
	 
	/**
	 * Opens an HTTP connection and decodes the response stream into a Bitmap, returning null on an
	 * IOException. It is called from doInBackground because network access must stay off the UI
	 * thread.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    Log.d("IndexFragment", "558 getBitmapFromURL = "+src);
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
	public void init(){
	   	mImageView.setImageBitmap(mImage);
	   	mImageView.setVisibility(View.VISIBLE);
	   	pushrecomm_tvcontent.setText(mPume);
		}
	/**
	 * Shared by the tab buttons, back button, install button and content text, but only the
	 * install and back IDs act; every other view falls through and does nothing.
	 */
	private View.OnClickListener tab_onClickListener = new View.OnClickListener() {
		 
		@Override
		public void onClick(View v) {
		Intent i = new Intent();
		String url = "";
		// The link is null until the message has loaded, and stays null if it failed.
		if(v.getId() == R.id.pushrecomm_RECbt1 && mPushapp_url != null){
			
			url = mPushapp_url.toString().trim();
			PackageManager packageManager = getPackageManager();
			String packageName ="";
			
			// 从推荐链接的 id 参数取出包名
			if(url.indexOf("&", url.indexOf("id"))!=-1){
				// Takes the package name from the text starting three characters after the first
				// "id" (skipping "id=") up to the first "&" after it, or to the end if there is none.
				// For example, "...details?id=com.a.b&hl=en" gives "com.a.b".
				packageName = url.substring(url.indexOf("id")+3,url.indexOf("&", url.indexOf("id")));
			}else{
				// With no "&" after "id", the rest of the link is taken, so
				// "...details?id=com.a.b" gives "com.a.b".
				packageName = url.substring(url.indexOf("id")+3);
			}
			
			System.out.println("packageName="+packageName); 	
			// Returns null when no installed package of that name has a launch activity, which
			// sends control to the branch that opens the link instead.
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);  
			if (intent != null) {  
			    // 已安装则直接启动该APP
			    startActivity(intent);  
			} else {  
			    // 未安装则打开推荐链接
			    Uri uri = Uri.parse(url);  
			    intent = new Intent(Intent.ACTION_VIEW, uri);  
			    startActivity(intent);
			      
			}	
		}else if(v.getId() == R.id.titledevice_btn_back){
			finish();
		}
		
		}
	};

	// 返回按键触发的方法
	@Override
	public void onBackPressed() {
		finish();//此函数用于结束一个Activity的生命周期
	}
	
	/**
	 * The returned token is empty, so a request made without a login sends a push_token parameter
	 * with no value.
	 */
	public String gcmRegistrar() {
		String token = "";
		return token;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread; the activity fields written in the background are read only after onPostExecute
	 * calls init.
	 */
	private class getPushMessage extends AsyncTask<Void, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String mydeter_loginStatus = "";
			account_no = "";
			Intent intent = new Intent();
			mDbHelper.open();
			Cursor auth_profile = mDbHelper.getAuth_profile();
			Cursor login_account = mDbHelper.getLogin_account();
			// Keeps the first column of the last row; with no rows account_no stays "".
			while (auth_profile.moveToNext()) {
				account_no = auth_profile.getString(0);
			}
			// An account of "", "0" or "C" counts as not logged in, and the local login status
			// then stays "", so the check below sends the user to LoginPage.
			if(account_no.equals("")||account_no.equals("0")||account_no.equals("C")){
				login_tag = false;
			}else{
				// For each stored login row, a Login is built from column 3 and the password. Only
				// the last row's account, password and status are kept.
				while (login_account.moveToNext()) {
					account_no = login_account.getString(0);
					pwd = login_account.getString(1);
					Login login = new Login(PushAppRecomm.this, login_account.getString(3), pwd);
					mydeter_loginStatus = login.getLoginStatus();
				}
				login_tag = true;
			}
			
			// Both cursors are closed before the helper that opened them.
			auth_profile.close();
			login_account.close();
			mDbHelper.close();
			// 未登录则转到登录页
			if(mydeter_loginStatus.equals("")||mydeter_loginStatus.equals("0")||mydeter_loginStatus.equals("C")){
				intent.putExtra("CHECK_RELEASE_ACTIVITY", 0);
				intent.setClass(PushAppRecomm.this, LoginPage.class);	
				startActivity(intent);
				finish();

			}
			System.out.println("14789632   account_no="+account_no);
		}
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				
				String s = "";
				// A logged-in request identifies the user by account number, and any other request
				// by push token.
				if(login_tag){
					s = "&push_cust_no="+account_no;
				}else{
					s = "&push_token="+gcmRegistrar();
				}
				tc = new XmlParserPush().getTextContent(cust_no,pwd,push_id,s);
				// Each entry overwrites the same fields, so with several entries the last one
				// wins, and an empty list leaves them null.
				for(int i = 0 ; i < tc.size() ; i ++){
					mClid = tc.get(i).getClid();
					mPuid = tc.get(i).getPuid();
					mPuimge = tc.get(i).getPuimage();
					mPushapp_url = tc.get(i).getPushapp_url();
					// An empty image URL skips the download and leaves mImage as it was.
					if(mPuimge.equals("")){
						
					}else{
						mImage = getBitmapFromURL(mPuimge);
					}
					mPume = tc.get(i).getPume();
					mPuty = tc.get(i).getPuty();
					mPuyou = tc.get(i).getPuyou();
				}
			} catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Redraws the views with the fetched data. The badge shows the counter as onCreate
			// left it, already lowered for an unseen push.
			init();
			ShortcutBadger.applyCount(PushAppRecomm.this,globalVariable.checkPushMessage);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
