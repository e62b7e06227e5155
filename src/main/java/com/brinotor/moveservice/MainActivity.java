/*
 * Splash screen that stretches the logo to the display size and, after 2000 ms on the main thread,
 * reads saved login data from the local database. The auth profile's last row gives the login
 * status. Only when that status is not "", "0" or "C" are the account and password read and
 * mylogin_tag set. It then opens Activity_Main and finishes, whatever was found.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brinotor.moveservice.lib.DB;

public class MainActivity extends Activity {

	private DB mDbHelper; 
	private boolean mylogin_tag;
	private String mydeter_loginStatus = "";
	String account_no = "";
	String password = "";
	
	// 設定splash畫面顯示的時間
	private final int SPLASH_DISPLAY_LENGTH = 2000;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		// 取得螢幕尺寸
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// 讓圖片能符合螢幕縮放
		ImageView logoImg = (ImageView) findViewById(R.id.logo);
		// Sets the image's layout size in pixels to the full display before the first layout pass.
		logoImg.getLayoutParams().height = height;
		logoImg.getLayoutParams().width = width;

		// The Handler is created on the main thread, so jumpToMainLayout runs there after the
		// delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 載入下一個activity
				jumpToMainLayout();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	/** 讀取登入資料後跳到主畫面 */
	public void jumpToMainLayout() {
		// database
		mDbHelper = new DB(this);
		// 將資料庫開啟
		mDbHelper.open();
		//取得使用者帳號和密碼
		Cursor auth_profile,login_account;		
		login_account = mDbHelper.getLogin_account();
		auth_profile = mDbHelper.getAuth_profile();
		// Only the first column of the last row is kept.
		while (auth_profile.moveToNext()) {
			mydeter_loginStatus = auth_profile.getString(0);
		}
		//如果有資料，且資料不等於""、"0"、"C"
		if(!mydeter_loginStatus.equals("")&&!mydeter_loginStatus.equals("0")&&!mydeter_loginStatus.equals("C")){
			// Column 2 holds the account and column 1 the password; the last row wins.
			while(login_account.moveToNext()){
				account_no = login_account.getString(2);
				password = login_account.getString(1);
			}
			mylogin_tag = true;
		}else{
			mylogin_tag = false;
		}
		// Both cursors are closed before the database itself is closed.
		login_account.close();
		auth_profile.close();
		System.out.println("account_no"+mydeter_loginStatus+account_no+account_no);
		//關閉資料庫
		mDbHelper.close();
		
		Intent intent = new Intent();  
			// Navigation happens whatever the stored status was.
			intent.setClass(MainActivity.this, Activity_Main.class);
			startActivity(intent);
			finish();
		
	}

}
