/*
 * Screen for binding an email to the logged-in account with a verification code. A background task
 * reads the login account's customer number, password, email and phone from the local DB while
 * onPreExecute wires the tab bar and the two buttons. Submit builds an update_mail_checkCode URL
 * from those values and the typed code, runs the request on its own AsyncTask and passes the reply
 * to dialog; on "0" the OK button opens Activity_Main and finishes. Resend runs xml2 on a
 * background task, and xml2 posts the deter dialog back to the UI thread. The mycust, mypwd,
 * myemail and mytel fields are the state shared between the load and both requests.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserMember;

import java.net.URLEncoder;
import java.util.List;

public class Member_auth_emailcode2 extends Activity {
	/**
	 * Written by both request tasks; only the message of element 0 is read.
	 */
	private List<MemTextContent> tc = null;
	private DB mDbHelper = new DB(this);
	private Button button_auth_emailcode = null;
	private Button button_reauth_emailcode = null;
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
    private String email=null;
    private String phone=null;
    private EditText edt_email_authcode = null;
    private String  register_value1 =null;
    private String  register_value2 =null;
    private String  register_type= null;
    private String  pwd= null;
    private String status = "";
    /**
     * Set by getlogindata from columns 0 to 3 of the login account cursor; both server requests
     * read these fields.
     */
    private String mycust = null;
    private String mypwd = null;
    private String mytel = null;
    private String myemail = null;
    private Button btn_tcb_epgindex = null;
	private Button btn_tab_record_list = null;
	private Button btn_tab_other = null;
	View tab = null;
	private Login login = null;
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_auth_emailcode); 
		mDbHelper.open();
		new pageStart().execute();
		super.onCreate(savedInstanceState);
	}
	private class pageStart extends AsyncTask<Void, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Must run before getlogindata starts, because execute calls onPreExecute
			// synchronously on the UI thread.
			findViewById(R.id.p1).setVisibility(View.VISIBLE);
			
			btn_tcb_epgindex = (Button)findViewById(R.id.btn_tab_epgindex);
	    	btn_tab_record_list = (Button)findViewById(R.id.btn_tab_record_list);
	    	btn_tab_other = (Button)findViewById(R.id.btn_tab_other);
	    	// btn_tab_other gets no listener and is disabled; only the two other tabs navigate.
	    	btn_tab_other.setEnabled(false);
	    	
	    	btn_tab_record_list.setOnClickListener(tab_onClickListener);
	    	btn_tcb_epgindex.setOnClickListener(tab_onClickListener);
	    	
	    	
	    	TextView header_title = (TextView) findViewById(R.id.header_title);
	        header_title.setText("綁定email");
	        
	        // Must come after btn_tab_other is looked up, since it styles that button.
	        gradientDrawable_other();
			
			button_auth_emailcode = (Button)findViewById(R.id.button_auth_emailcode);
			button_reauth_emailcode = (Button)findViewById(R.id.button_reauth_emailcode);
			edt_email_authcode  = (EditText)findViewById(R.id.edt_email_authcode);
			button_auth_emailcode.setOnClickListener(onClickListener);
			button_reauth_emailcode.setOnClickListener(onClickListener);
			
		}
		@Override
		protected String doInBackground(Void... params) {
			// Only loads the four login fields; the null result is unused.
			getlogindata();
			return null;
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
	}
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
	/**
	 * The last row wins, and an empty cursor leaves all four fields null. Then
	 * URLEncoder.encode(null) in either request throws a NullPointerException, which is caught and
	 * printed without any dialog.
	 */
	public void getlogindata() {  
     	try{
		    Cursor MyData = mDbHelper.getLogin_account();
		    while (MyData.moveToNext())
		    {
		      mycust = MyData.getString(0);
		      mypwd = MyData.getString(1);
		      myemail = MyData.getString(2);
		      mytel = MyData.getString(3);
		    }
		    MyData.close();
		    System.out.println("tel"+mytel);
		
		}catch (Exception e) {
				System.out.println("Exception: " + e);
		}
    }
	
     /**
      * Same reads as in Member_auth_emailcode; it fills phone, pwd and email, which the requests
      * here do not use.
      */
     public void getRegisteremail() {  
     	try{
     	 	Cursor MyData = mDbHelper.getRegister_data_phone();
            while (MyData.moveToNext())
            {
              phone=MyData.getString(0);
              pwd =MyData.getString(1);
            }
            MyData.close();
            MyData = mDbHelper.getRegister_data_email();
            while (MyData.moveToNext())
            {
              email=MyData.getString(0);
            }
            MyData.close();
            System.out.println("phone&email"+phone+email);
     	}catch (Exception e) {
  			System.out.println("~~~Exception: " + e);
  		}
    }
    /**
     * Runs on a background thread. The parameter names, including loign_tel, are sent exactly as
     * written. An empty reply makes get(0) throw before any dialog is posted, and the catch only
     * prints it.
     */
    protected void xml2() {
    	try {
    	tc = new XmlParserMember().getTextContent("Cloud_Account_ProcessAction.do?method=input_mail&searchType=4&loign_tel="+mytel+"&login_password="+URLEncoder.encode(mypwd, "UTF-8")
				+"&email="+URLEncoder.encode(myemail, "UTF-8")+"&cancel_email=1&login_cust_no="+mycust);
		// runs off the UI thread: the dialog is shown on it
		final String message = tc.get(0).getMessage();
		runOnUiThread(new Runnable() { public void run() {
		deter(message);					
		}});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * "0", "1" and "3" each get a dialog whose OK only closes it; any other message, and the empty
     * string, show nothing.
     */
    private void deter(String message){
    	if(message.equals("0"))
    	{
    		new AlertDialog.Builder(Member_auth_emailcode2.this)			
    		.setTitle(R.string.text_SentResult)
    		.setMessage("重送驗證碼成功")
    		.setCancelable(false)
    		.setNeutralButton("OK",    new DialogInterface.OnClickListener() {
    			public void onClick(
    					DialogInterface dialog,
    					int whichButton) {
    			}
    		}).create().show();
    	}
    	if(message.equals("1"))
    	{
    		new AlertDialog.Builder(Member_auth_emailcode2.this)			
    		.setTitle(R.string.text_SentResult)
    		.setMessage("失敗")
    		.setCancelable(false)
    		.setNeutralButton("OK",    new DialogInterface.OnClickListener() {
    			public void onClick(
    					DialogInterface dialog,
    					int whichButton) {
    			}
    		}).create().show();
    	}
    	if(message.equals("3"))
    	{
    		new AlertDialog.Builder(Member_auth_emailcode2.this)			
    		.setTitle(R.string.text_SentResult)
    		.setMessage("超過三次")
    		.setCancelable(false)
    		.setNeutralButton("OK",    new DialogInterface.OnClickListener() {
    			public void onClick(
    					DialogInterface dialog,
    					int whichButton) {
    			}
    		}).create().show();
    	}
    }
    
    /**
     * On "0" the OK button opens Activity_Main and finishes this screen. On "1" it clears the
     * typed code. The empty string returned for an empty reply matches neither, so no dialog
     * appears.
     */
    protected void dialog(String message) {
		if(message.equals("0"))
		{
			new AlertDialog.Builder(Member_auth_emailcode2.this)			
    		.setTitle(R.string.text_SentResult)
    		.setMessage("綁定成功")
    		.setCancelable(false)
    		.setNeutralButton("OK",    new DialogInterface.OnClickListener() {
    			public void onClick(
    					DialogInterface dialog,
    					int whichButton) {   
    				intent.setClass(Member_auth_emailcode2.this, Activity_Main.class);
    				startActivity(intent);
    				
    				finish();
    			}
    		}).create().show();	
			
		}
		if(message.equals("1"))
		{
			new AlertDialog.Builder(Member_auth_emailcode2.this)			
    		.setTitle(R.string.text_SentResult)
    		.setMessage("失敗")
    		.setCancelable(false)
    		.setNeutralButton("OK",    new DialogInterface.OnClickListener() {
    			public void onClick(
    					DialogInterface dialog,
    					int whichButton) {
    				edt_email_authcode.setText("");
    			}
    		}).create().show();
		}
	}
    private OnClickListener onClickListener = new OnClickListener(){
    	public void onClick(View v) {
    		try {
    			switch (v.getId()) {
    			case R.id.button_auth_emailcode:
    				// Only a fully empty field is rejected before any request is sent.
    				if(edt_email_authcode.getText().toString().equals(""))
    				{
    					new AlertDialog.Builder(Member_auth_emailcode2.this)
    					.setTitle(R.string.text_SentResult)
    					.setMessage("請輸入email認證碼")
    					.setCancelable(false)
    					.setNeutralButton("OK",    new DialogInterface.OnClickListener() {
    						public void onClick(
    								DialogInterface dialog,
    								int whichButton) {   							    							
    						}
    					}).create().show();
    				}
    				else
    				{
    					System.out.println("tel"+mytel);
    					// Built on the UI thread and captured as final for the task. The phone is
    					// not encoded, while the email and code are, so "a+b@x" is sent as
    					// "a%2Bb%40x".
    					final String url = "Cloud_Account_ProcessAction.do?method=update_mail_checkCode&phone="+mytel+"&email="+URLEncoder.encode(myemail, "UTF-8")+
        						"&email_code="+ URLEncoder.encode(edt_email_authcode.getText().toString(),"UTF-8").toString();
    					// the request runs off the UI thread, the dialog on it
    					new AsyncTask<Void, Integer, String>() {
    						@Override
    						protected String doInBackground(Void... params) {
    							tc = new XmlParserMember().getTextContent(url);
    							// The empty string stands in for an empty reply so that get(0) is
    							// never called on an empty list.
    							return tc.isEmpty() ? "" : tc.get(0).getMessage();
    						}
    						@Override
    						protected void onPostExecute(String result) {
    							// onPostExecute runs on the UI thread, where the AlertDialog can
    							// be built.
    							dialog(result);
    						}
    					}.execute();
    				}
    				break;
    			case R.id.button_reauth_emailcode:
    				// No onPostExecute is needed, because xml2 posts its own dialog through
    				// runOnUiThread.
    				new AsyncTask<Void, Integer, String>() {
    					@Override
    					protected String doInBackground(Void... params) {
    						xml2();
    						return null;
    					}
    				}.execute();
    				break;
    			}
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		
    	}
    	
    };
    /**
     * Delete and insert share one transaction. transactionSuccessful is skipped if either throws,
     * and endTransaction runs in finally either way.
     */
    private void insertdqlite() {
		mDbHelper.beginTransaction();
		try
		{
			mDbHelper.deleteRegister_flow();
			mDbHelper.insertRegister_flow("5");
	        
	        mDbHelper.transactionSuccessful();
		} catch (Exception e) {
			System.out.println("Exception: " + e);	
		} finally {
			mDbHelper.endTransaction();
		}

	}
    private void gradientDrawable_other(){
		// A vertical gradient from the first colour at the top to the second at the bottom, with
		// square corners, is set as the tab background.
		GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFF616261, 0xFF131313});
		g.setCornerRadius(0f);
		btn_tab_other.setBackgroundDrawable(g);
		
		Drawable top_other = getResources().getDrawable(R.drawable.video_select);
		// setCompoundDrawables draws with the bounds as given, so they are set to the drawable's
		// intrinsic size; without them the icon would have empty bounds.
		top_other.setBounds(0, 0,top_other.getIntrinsicWidth(),top_other.getIntrinsicHeight());
		btn_tab_other.setCompoundDrawables(null,top_other,null,null);
		
	}
    /**
     * Both tabs start Activity_Main with a new Intent and do not finish this screen, so back
     * returns here.
     */
    private OnClickListener tab_onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_tab_epgindex:
				intent.setClass(
						Member_auth_emailcode2.this, Activity_Main.class);
				startActivity(intent);
				
				break;
			case R.id.btn_tab_record_list:
				intent.setClass(
						Member_auth_emailcode2.this, Activity_Main.class);
				startActivity(intent);
				
				break;
			}
		}
	};
   
}
