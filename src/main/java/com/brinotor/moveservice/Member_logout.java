/*
 * Shows the signed-in member's phone and account number and logs the member out on request.
 * pageStart binds the views on the UI thread, then reads the stored login status and, only for a
 * status other than empty, "0" or "C", the account row; onPostExecute displays phone and account
 * number. The logout button starts doLogout, which deletes the Firebase instance ID, asks Logout
 * for a status, clears local data and closes the screen. The database helper is open from onCreate
 * to onDestroy.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Logout;
import com.brinotor.moveservice.lib.MyApplication;

import java.io.IOException;

public class Member_logout extends Activity {
	
	private Intent intent=new Intent();
	private Bundle bundle=new Bundle();
	private DB mDbHelper = new DB(this);
	private Button btn_logout=null;
	private TextView tv_tel=null;
	private TextView tv_custno=null;
	private TextView title=null;
	private String account_no=null;
	private String password=null;
	/**
	 * Set true in pageStart when the stored status counts as logged in, false otherwise.
	 */
	private boolean mylogin_tag;
	private String mydeter_loginStatus="";
	GlobalVariable globalVariable=null;
	Logout logout=null;
	private String status="";
	private String phone=null;
	private Button btn_back=null;
	
	public void onCreate(Bundle savedInstanceState) {
		//隱藏標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_logout);
		mDbHelper.open();
		MyApplication.getInstance().addActivity(this);
		//開啟非同步程序(OnCreate)
		new pageStart().execute();
		super.onCreate(savedInstanceState);
	}	
	/** 畫面結束時關閉資料庫 */
	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
	private class pageStart extends AsyncTask<Void, Integer, String> {
		 
    	@Override
        protected void onPreExecute(){
            super.onPreExecute();
           //初始化變數
            globalVariable=(GlobalVariable)getApplicationContext();
			//建立點選事件(登出_按鈕)
            btn_logout=(Button)findViewById(R.id.btn_member_logout);
			tv_tel=(TextView)findViewById(R.id.tv_member_logout_tel);
			tv_custno=(TextView)findViewById(R.id.tv_member_logout_custno);
			title=(TextView)findViewById(R.id.header_title);
			title.setText(R.string.text_logout);
			btn_logout.setOnClickListener(Logout_onClickListener);
            btn_back=(Button)findViewById(R.id.lo_btn_back);
            btn_back.setVisibility(View.VISIBLE);
			btn_back.setOnClickListener(back_onClickListener);
			btn_back.setText("離開");
        }
        @Override
        protected String doInBackground(Void... params) {
        	Cursor cursor_login=mDbHelper.getLogin_account();
        	Cursor cursor_account=mDbHelper.getAuth_profile();
			// Keeps the status from the last row; with no rows it stays empty and the account row
			// is never read.
			while(cursor_account.moveToNext()) {
				mydeter_loginStatus=cursor_account.getString(0);
			}
			// Same rule as deterlogin in Member_login: empty, "0" and "C" are treated as not
			// logged in.
			if(!mydeter_loginStatus.equals("")&&
					!mydeter_loginStatus.equals("0")&&
					!mydeter_loginStatus.equals("C")){
				while(cursor_login.moveToNext()) {
				account_no=cursor_login.getString(0);
				password=cursor_login.getString(1);
				// Reads columns 0, 1 and 3 and skips column 2; only the last row's values survive
				// the loop.
				phone=cursor_login.getString(3);
				}	
				mylogin_tag=true;
			}else{
				mylogin_tag=false;
			}
        	return null;
        }
        
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }
      
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //顯示帳號
          
            tv_tel.setText(phone);
            tv_custno.setText(account_no);
            
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }  
    }
	
	private OnClickListener back_onClickListener =new OnClickListener(){
		   @Override
		   public void onClick(View v){
			   	System.out.println("125=============");
			    finish();
		   }
	   };
	   //登出鍵
	  	private OnClickListener Logout_onClickListener =new OnClickListener(){
	  		@Override
	  		public void onClick(View v){
	  			System.out.println("======onClick===="+status);
	  			new doLogout().execute();
	  			// Set right after the task starts, so the flag is already true before the
	  			// background logout finishes.
	  			globalVariable.loginchange=true;
	  		}
	  	};     
	  	   
	   //非同步登出
	  	private class doLogout extends AsyncTask<Void, Integer, String> {
	  		Boolean noMessage = false;
	  		
	  	    	@Override
	  	        protected void onPreExecute(){
	  	            super.onPreExecute();
	  	            //登出
		            System.out.println("======new Logout(Member_logout.this)====");
		            logout=new Logout(Member_logout.this);
	  	        }

	  			@Override
	  			protected String doInBackground(Void... params) {
	  				System.out.println("=================logout ....1");
	  				try {
	                    // A failure here is only printed; the server logout and local deletion
	                    // below still run.
	                    FirebaseInstanceId.getInstance().deleteInstanceId();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	  				status=logout.getLogoutStatus();
	  		  		// Runs after the status call whatever it returned, because the status is not
	  		  		// checked before deleting.
	  		  		logout.deleteSqliteData();
	  		  		System.out.println("status=="+status+"=================logout ....2");	
	  				return status;
	  			}
	  			@Override
	  			protected void onProgressUpdate(Integer... progresses) {
	  			    super.onProgressUpdate(progresses);
	  			}	
	  			
	  			 @Override
			     protected void onPostExecute(String result) {
				            // The screen closes regardless of the returned status.
				            super.onPostExecute(result);
		  		  		//結束登出頁面
			            finish();
				 }
			      
				  @Override
			        protected void onCancelled() {
			            super.onCancelled();
			        }
			}		
	  	  
		
}
