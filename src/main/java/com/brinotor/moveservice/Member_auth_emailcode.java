/*
 * Screen where the user types an email verification code. In onCreate the local DB is opened and a
 * background task reads the stored phone, password and email. The submit button sends the code
 * with that phone and email to the server, and the first message of the parsed reply picks a
 * dialog. On "0" the screen logs in with the stored phone and password, and on success it stores
 * register flow "5", sets global login flags and opens Activity_Main. The resend button first
 * loads the register values and type, then asks the server to send the code again.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserMember;

import java.net.URLEncoder;
import java.util.List;

public class Member_auth_emailcode extends Activity {
	/**
	 * Parsed server reply; only the message of element 0 is read, by deter and dialog.
	 */
	private List<MemTextContent> tc = null;
	/**
	 * Opened in onCreate and closed in onDestroy; every cursor read and the register-flow write go
	 * through it.
	 */
	private DB mDbHelper = new DB(this);
	private Button button_auth_emailcode = null;
	private Button button_reauth_emailcode = null;
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
    /**
     * Filled by getRegisteremail on the background thread; phone and email go into both server
     * requests, phone and pwd into Login.
     */
    private String email=null;
    private String phone=null;
    private EditText edt_email_authcode = null;
    /**
     * Set by getRegisterdata. register_type decides how xml sends the two values: "2" as cust_no
     * and idNumber, "1" as cust_no and tel, "3" as work_no and work_emp_no.
     */
    private String  register_value1 =null;
    private String  register_value2 =null;
    private String  register_type= null;
    private String  pwd= null;
    private String status = "";
	private Login login = null;
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// execute runs onPreExecute at once on this thread, so the layout must be set first or
		// findViewById returns null.
		setContentView(R.layout.member_auth_emailcode); 
		// The DB is opened before the task starts, so the background read finds it open.
		mDbHelper.open();
		new pageStart().execute();
		super.onCreate(savedInstanceState);
	}
	private class pageStart extends AsyncTask<Void, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so both buttons get their listener
			// before any DB read is done.
			button_auth_emailcode = (Button)findViewById(R.id.button_auth_emailcode);
			button_reauth_emailcode = (Button)findViewById(R.id.button_reauth_emailcode);
			edt_email_authcode  = (EditText)findViewById(R.id.edt_email_authcode);
			button_auth_emailcode.setOnClickListener(onClickListener);
			button_reauth_emailcode.setOnClickListener(onClickListener);
			
		}
		@Override
		protected String doInBackground(Void... params) {
			// Only fills the phone, pwd and email fields; the null result is not used.
			getRegisteremail();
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
      * Each loop keeps the values of the last row, and an empty cursor leaves the fields null. An
      * exception is printed and swallowed, so phone and pwd may be set while email stays null.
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
     * Runs on the UI thread from the resend click. Example: type "1" with values "A" and "B" sends
     * searchType=2&cust_no=A&tel=B. Note that type "1" maps to searchType=2 and type "2" to
     * searchType=1. For any other type tc keeps its earlier value. A null type throws, and
     * onClick's catch prints it.
     */
    protected void xml() {    	
	  		if(register_type.equals("2"))
	  			tc = new XmlParserMember().getTextContent("Cloud_Account_ProcessAction.do?method=input_mail&searchType=1&cust_no="+register_value1+"&idNumber="+register_value2
	  				+"&phone="+phone+"&email="+email+"&cancel_email=1");
	  		if(register_type.equals("1"))
	  			tc = new XmlParserMember().getTextContent("Cloud_Account_ProcessAction.do?method=input_mail&searchType=2&cust_no="+register_value1+"&tel="+register_value2
		  				+"&phone="+phone+"&email="+email+"&cancel_email=1");
	  		if(register_type.equals("3"))
		  			tc = new XmlParserMember().getTextContent("Cloud_Account_ProcessAction.do?method=input_mail&searchType=3&work_no="+register_value1+"&work_emp_no="+register_value2
			  				+"&phone="+phone+"&email="+email+"&cancel_email=1");
	  		deter(tc.get(0).getMessage());					
     
    }
    
    /**
     * Only "0", "1" and "3" show a dialog, and their OK buttons only close it. Any other message
     * shows nothing.
     */
    private void deter(String message){
    	if(message.equals("0"))
    	{
    		new AlertDialog.Builder(Member_auth_emailcode.this)			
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
    		new AlertDialog.Builder(Member_auth_emailcode.this)			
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
    		new AlertDialog.Builder(Member_auth_emailcode.this)			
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
    
 // 從 register_data 來回復資料
    protected void getRegisterdata() {
		// A missing table row leaves all three fields null; with several rows the last one wins.
		try {
			Cursor MyData = mDbHelper.getRegister_data();
			while (MyData.moveToNext()) {
				register_value1 = MyData.getString(0);
				register_value2 = MyData.getString(1);
				register_type = MyData.getString(2);
				
			}
			MyData.close();
			System.out.println("data:"+register_value1+register_value2+register_type);
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
		
	}
    /**
     * Handles the reply to the code check. On "0" it logs in with the stored phone and pwd. A null
     * or empty status gives a reminder dialog, "0" and "C" each give their own dialog, and any
     * other status takes the success path. On "1" it shows a failure dialog, and any other message
     * does nothing.
     */
    protected void dialog(String message) {
		if(message.equals("0"))
		{
			
			login = new Login(this, phone, pwd);
	    	status = login.getLoginStatus();
	    	if((status != null) && (!status.equals("")))
	    	{
	    		// The outer test takes both statuses, so the inner checks only choose which
	    		// message to show.
	    		if((status.equals("0")) || (status.equals("C"))) {
					if(status.equals("C"))
					{
						new AlertDialog.Builder(Member_auth_emailcode.this)			
			    		.setTitle(R.string.text_SentResult)
			    		.setMessage(R.string.text_device_restrict)
			    		.setCancelable(true)
			    		.setNeutralButton(R.string.btn_ok,
			    				new DialogInterface.OnClickListener() {
			    					public void onClick(
			    							DialogInterface dialog,
			    							int whichButton) {
			    						
			    						return;
			    					}
			    				}).create().show();
						
					}
					if(status.equals("0"))
					{
						new AlertDialog.Builder(Member_auth_emailcode.this)			
			    		.setTitle(R.string.text_SentResult)
			    		.setMessage(R.string.text_acc_exception)
			    		.setCancelable(true)
			    		.setNeutralButton(R.string.btn_ok,
			    				new DialogInterface.OnClickListener() {
			    					public void onClick(
			    							DialogInterface dialog,
			    							int whichButton) {
			    						return;
			    					}
			    				}).create().show();
					}
					
				}else
				{
					// The register flow is rewritten before the global flags are set. finish
					// removes this screen from the back stack, so pressing back from Activity_Main
					// does not return here.
					insertdqlite();
					GlobalVariable GV = (GlobalVariable)getApplicationContext();
					GV.loginStatus = "1";
					GV.deter_loginStatus = status;
					GV.login_tag = true;
					intent.setClass(Member_auth_emailcode.this, Activity_Main.class);
					startActivity(intent);
					finish();
				}
	    	}else
	    	{
	    		new AlertDialog.Builder(Member_auth_emailcode.this)			
	    		.setTitle(R.string.text_remind)
	    		.setMessage(R.string.text_acc_exception2)
	    		.setCancelable(true)
	    		.setNeutralButton(R.string.btn_ok,
	    				new DialogInterface.OnClickListener() {
	    					public void onClick(
	    							DialogInterface dialog,
	    							int whichButton) {
	    						return;
	    					}
	    				}).create().show();
	    	}
				
		}
		if(message.equals("1"))
		{
			new AlertDialog.Builder(Member_auth_emailcode.this)			
    		.setTitle(R.string.text_SentResult)
    		.setMessage("失敗")
    		.setCancelable(false)
    		.setNeutralButton("OK",    new DialogInterface.OnClickListener() {
    			public void onClick(
    					DialogInterface dialog,
    					int whichButton) {
    				// Clears the rejected code so the user can type a new one.
    				edt_email_authcode.setText("");
    			}
    		}).create().show();
		}
	}
    /**
     * Shared by both buttons and dispatched on the view id. Encoding, request or empty-reply
     * exceptions from either branch are caught here and printed, and no dialog is shown.
     */
    private OnClickListener onClickListener = new OnClickListener(){
    	public void onClick(View v) {
    		try {
    			switch (v.getId()) {
    			case R.id.button_auth_emailcode:
    				// Only a fully empty field is rejected; spaces pass and are sent encoded.
    				if(edt_email_authcode.getText().toString().equals(""))
    				{
    					new AlertDialog.Builder(Member_auth_emailcode.this)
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
    					// Only the typed code is URL-encoded (UTF-8), so "a b" is sent as "a+b".
    					// The request and the parse run on the UI thread.
    					tc = new XmlParserMember().getTextContent("Cloud_Account_ProcessAction.do?method=update_mail_checkCode&phone="+phone+"&email="+email+
        						"&email_code="+ URLEncoder.encode(edt_email_authcode.getText().toString(),"UTF-8").toString());
        				dialog(tc.get(0).getMessage());
    				}
    				break;
    			case R.id.button_reauth_emailcode:
    				// getRegisterdata must run first, because xml reads register_type and the two
    				// values it sets.
    				getRegisterdata();
    				xml();
    				break;
    			}
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		
    	}
    	
    };
    /**
     * Delete and insert share one transaction. If either throws, transactionSuccessful is skipped,
     * and endTransaction in finally still closes the transaction.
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
   
   
}
