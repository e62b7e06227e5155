/*
 * Serves as the member entry screen. On each start and resume it reads the locally stored login
 * state through the DB helper. A logged-in user is forwarded straight to Activity_Main; otherwise
 * the login, register, registration-note and enter buttons stay active. The pageStart task does
 * all its work in onPreExecute, so view binding, listener setup and the login_tag decision finish
 * inside execute() before onResume tests login_tag. Registration resumes at the step saved in the
 * register flow table, and Back asks before leaving through MyApplication.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.MyApplication;

public class Member_main extends Activity {

	/**
	 * Built with this Activity as context before onCreate runs; it is opened in onCreate before
	 * pageStart reads its cursors and closed in onDestroy.
	 */
	private DB mDbHelper = new DB(this);
	
	private Button button_login =null;
	private Button button_register =null;
	private Button button_enterepg =null;
	private Button button_regNote = null;
	
	private static final String senderId = "YOUR_FCM_SENDER_ID";

	
	 /**
	  * Shared by every navigation path, so an extra such as CHECK_RELEASE_ACTIVITY put by one
	  * click stays on the intent for later launches from this screen.
	  */
	 Intent intent = new Intent();
	 Bundle bundle = new Bundle();
	 
	 Boolean isFirstIn =true;
	 
	 int prosessdialog_tag=0;
	 
	 ImageView hb,tips_ic1;
	 TextView tip;
	 Button bt;
	 Dialog dialog_tip;
	 boolean connStatus=false;
	 
	 private String account_no = "";
	 private String password = "";
	 private String phone = "";
	 private String email = "";
	 
	 /**
	  * login_tag is set by pageStart and read in onResume to decide whether to skip this screen.
	  */
	 private boolean mylogin_tag,login_tag;  
	 
	 View.OnClickListener onClickListener1 = new View.OnClickListener() {
		int count = 0;

		public void onClick(View v) {
			dialog_tip.dismiss();
		}
	 };
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this screen with MyApplication, whose exit() is what the Back dialog calls.
		MyApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.member_main);
		System.out.println("=========================="+"Member_main start");
	    mDbHelper.open ();
	    // The task is started again in onResume, so on a first launch it runs twice; each run
	    // rebinds the same listeners and recomputes login_tag.
	    new pageStart().execute();
	    super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		System.out.println("Member main onResume");	
		// Without a connection the login check is skipped and only a notice is shown, so login_tag
		// keeps the value from the last pageStart run, which on a first launch is the one from
		// onCreate.
		if(detectNetworkConnection()){
			new pageStart().execute();	
		}else{
			new AlertDialog.Builder(this)
			.setTitle(R.string.text_remind)
			.setMessage(R.string.text_no_network)
			.setCancelable(true)
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog, int which) {
				}
			}).create().show();
		}
		System.out.println("1==========super.onResume();");
		super.onResume();
		System.out.println("2==========super.onResume();");
		// login_tag is already current here because pageStart sets it in onPreExecute, which runs
		// on this thread inside execute().
		if(login_tag){
			System.out.println("3==========super.login_tag();");
			intent.setClass(Member_main.this,Activity_Main.class);
			Member_main.this.startActivity(intent);
			finish();
		}
		
	}
	
	   @Override
	    public void onDestroy() {
	        mDbHelper.close ();
	        super.onDestroy();
	        
	    }
	
	private void findviews() {
		button_login = (Button) findViewById(R.id.button_login);
		button_register = (Button) findViewById(R.id.button_register);
		button_enterepg = (Button) findViewById(R.id.button_enterepg);
		button_regNote = (Button)findViewById(R.id.button_regNote);


	}

	private void setListeners() {
		button_login.setOnClickListener(onClickListener);
		button_register.setOnClickListener(onClickListener);
		button_enterepg.setOnClickListener(onClickListener);
		button_regNote.setOnClickListener(onClickListener);

	}	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_login:
				
				// Passes on a CHECK_RELEASE_ACTIVITY flag, set to 0, only when this screen was
				// itself opened with that extra.
				if (getIntent().hasExtra("CHECK_RELEASE_ACTIVITY")) {
					intent.putExtra("CHECK_RELEASE_ACTIVITY", 0);
				}
				intent.setClass(Member_main.this, Member_login.class);
				Member_main.this.startActivity(intent);
				break;

			case R.id.button_register:

				if (getIntent().hasExtra("CHECK_RELEASE_ACTIVITY")) {
					intent.putExtra("CHECK_RELEASE_ACTIVITY", 0);
				}
				// Picks the registration screen from the saved flow step rather than always
				// starting at the first step.
				intent();
				break;

			case R.id.button_regNote:
				intent.setClass(Member_main.this,
						Member_registerNote.class);
				Member_main.this.startActivity(intent);
				break;

			case R.id.button_enterepg:

				if (getIntent().hasExtra("CHECK_RELEASE_ACTIVITY")) {
					intent.putExtra("CHECK_RELEASE_ACTIVITY", 0);
				}
				intent.setClass(Member_main.this,
						Activity_Main.class);
				Member_main.this.startActivity(intent);
				// Finishing here removes this screen from the back stack, unlike the login and
				// register paths.
				finish();
				break;
		}


	}};  	
	
	
	private class pageStart extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findviews();
			setListeners();
			// Both cursors are read on the UI thread; only the first decides the login state,
			// while the second fills the stored account, password, e-mail and phone.
			Cursor mycursor_local = mDbHelper.getAuth_profile();
			Cursor mycursor_local2 = mDbHelper.getLogin_account();
			// With several rows the last one wins; with none, account_no keeps its value from an
			// earlier run, which starts as an empty string.
			while (mycursor_local.moveToNext()) {
				account_no = mycursor_local.getString(0);
			}
			
			// An empty string, "0" or "C" all count as logged out; any other value, such as
			// "A123", counts as logged in.
			if (account_no.equals("")|| account_no.equals("0")||account_no.equals("C") ){
    		
				System.out.println("=====未登入");
				login_tag = false;
			}else{

				while (mycursor_local2.moveToNext()) {
					account_no = mycursor_local2.getString(0);
					password = mycursor_local2.getString(1);
					email = mycursor_local2.getString(2);
					phone = mycursor_local2.getString(3);	
				}
				login_tag = true;
				System.out.println("=====已登入");
				
				// The token is fetched only for a logged-in user, and the fetch completes
				// asynchronously after this method returns.
				fcmRegistrar();
			}
			
			mycursor_local.close();
			mycursor_local2.close();
		}


		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			// No background work is done: everything happens in onPreExecute, so the result passed
			// to onPostExecute is always null.
			return null;
		}

	}

	private boolean detectNetworkConnection() {
		boolean connected = false;
		NetworkInfo.State wifiState, mobileState = null;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network means false without looking at the Wi-Fi or mobile states.
		if (networkInfo != null) {
			// If getNetworkInfo for a type returns null, getState throws; the catch turns that
			// into a null state so the other network type can still count.
			try {
				wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();
			} catch (Exception ignor) {
				wifiState = null;
			}
			;
			try {
				mobileState = cm.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
			} catch (Exception ignor) {
				mobileState = null;
			}

			// A connection still being set up counts as connected, so a Wi-Fi state of CONNECTING
			// alone returns true.
			if ((wifiState == NetworkInfo.State.CONNECTING)
					|| (wifiState == NetworkInfo.State.CONNECTED)
					|| (mobileState == NetworkInfo.State.CONNECTING)
					|| (mobileState == NetworkInfo.State.CONNECTED)) {
				connected = true;
			}
		}

		return connected;
	}
	 
	public String gcmRegistrar(){
		String GCMRegisterID = "     ";
		return GCMRegisterID ;
	}		
	
	public void fcmRegistrar(){
		
		FirebaseInstanceId.getInstance().getInstanceId()
		.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				// On failure the error is only logged; no retry is made.
				if (!task.isSuccessful()) {
					System.out.println("getInstanceId failed" + task.getException());
					return;
				}

				// Get new Instance ID token
				String token = task.getResult().getToken();
				System.out.println("token:"+token);

				// Log and toast
			
				Toast.makeText(Member_main.this, token, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// Continues registration at the step stored in the register flow table
	protected void intent(){
        // Defaults to step "0", so an empty table or a read failure opens Member_select_auth.
        String flow = "0";
        
        try{
            System.out.println("flowinter");
            Cursor cursor = mDbHelper.getRegister_flow();
            // Only the first column of the last row is kept as the flow step.
            while (cursor.moveToNext()) {
                flow = cursor.getString(0);
                System.out.println("flow"+flow);
            }
            cursor.close();
            
        }catch(Exception e){
            System.out.println("Exception: "+e);
            flow = "0";
        }
        // Steps map to screens: "1" opens Member_auth_tel, "2" Member_auth_code, "3"
        // Member_auth_email, "4" Member_auth_emailcode, and both "5" and "0" open
        // Member_select_auth. Any other value starts no screen.
        if(flow.equals("1")){
            intent.setClass(Member_main.this,Member_auth_tel.class);
            Member_main.this.startActivity(intent);
        }
        if(flow.equals("2")){
            intent.setClass(Member_main.this,Member_auth_code.class);
            Member_main.this.startActivity(intent);
        }
        if(flow.equals("3")){
            intent.setClass(Member_main.this,
                    Member_auth_email.class);
            Member_main.this.startActivity(intent);
        }
        if(flow.equals("4")){
            intent.setClass(Member_main.this,
                    Member_auth_emailcode.class);
            Member_main.this.startActivity(intent);
        }
        if(flow.equals("5")){
            intent.setClass(Member_main.this,
                    Member_select_auth.class);
            Member_main.this.startActivity(intent);
        }
        if(flow.equals("0")){
            intent.setClass(Member_main.this,
                    Member_select_auth.class);
            Member_main.this.startActivity(intent);
        }
    }
	
	   
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// Only the first key-down of a Back press opens the dialog; auto-repeats from a held key
 		// fall through to the default handling.
 		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
 			
 			AlertDialog.Builder builder = new AlertDialog.Builder(this);
 			
 			builder.setTitle("離開雲端錄影");
 			
 			builder.setPositiveButton("是", 
 					new DialogInterface.OnClickListener() {
        				public void onClick(
        						DialogInterface dialog, int which) {
        					// Leaves through MyApplication's exit rather than only finishing this
        					// screen.
        					MyApplication.getInstance().exit();
        				}
        			});
 			
 			// A null listener just dismisses the dialog and keeps the screen open.
 			builder.setNegativeButton("否", null);
 			
 			builder.show();
 			// Returning true consumes the key so the system does not also finish the activity.
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
}
