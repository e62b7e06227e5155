/*
 * Runs a registration step screen that binds an email address to an account or lets the user skip
 * straight to login. On start, pageStart binds the views and listeners on the UI thread, then
 * loads the saved registration identifiers and phone credentials from the local database in the
 * background. The bind button checks the typed address, builds a server request that depends on
 * page and register_type, and passes the first parsed message to deter. deter either records the
 * flow step and opens the code-entry page, or clears the field. The skip button records a
 * different flow step, logs in with the stored phone and password, and moves to the main screen
 * when the login status allows it.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 *輸入口擇&綁定email&認證碼
 *phone 綁定手機號碼
 */
public class Member_auth_email extends Activity{
	private Button button_bindemail = null;
	private Button button_registerend = null;
	
	//xml
	private List<MemTextContent> tc = null;
	
	//sqlite
	private DB mDbHelper = new DB(this);
	
	//換頁
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	
	//註冊流程id
	private String flow = null;
	//註冊相關資料
	private String register_value1 = null;
	private String register_value2 = null;
	/**
	 * Chooses which request xml() builds. Only "1", "2" and "3" are handled, and register_value1
	 * and register_value2 hold the pair of identifiers that type needs.
	 */
	private String register_type = null;
	//登入密碼
	private String pwd = null;
	//手機號碼
	private String phone = null;
	
	private EditText edt_email = null;//輸入email
	//自動登入
	private Login login = null;
	/**
	 * Holds the result of Login.getLoginStatus. Only the skip handler reads it.
	 */
	private String status = "";
	
	/**
	 * Compared with "F" in the bind handler to choose xml2, which uses the login-account fields,
	 * over xml, which uses the registration fields.
	 */
	private String page = "";//判斷從哪裡跳進的頁面
	/**
	 * These three login fields are filled only by getlogindata, from columns 3, 1 and 0 of the
	 * login account rows, and are sent only by xml2.
	 */
	private String mytel = "";//登入帳號(對應電言網帳號)
	private String mypwd = "";//登入密碼
	private String mycust = "";//圈圈帳號
	/**
	 * The database is opened before the task starts, so getRegisterdata and later insertsqlite
	 * calls have an open helper. onDestroy closes it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_auth_email);
		mDbHelper.open();
		new pageStart().execute();
		super.onCreate(savedInstanceState);
	}
	
	public void onDestroy(){
		mDbHelper.close();
		super.onDestroy();
	}
	/**
	 * 對控制項賦值
	 */
	private void findviews(){
		button_bindemail = (Button) findViewById(R.id.button_bindemail);
		button_registerend = (Button) findViewById(R.id.button_registerend);
		
		edt_email = (EditText) findViewById(R.id.edt_email);
	}
	//取出登入資料
	public void getlogindata(){
		try {
			Cursor cursor = mDbHelper.getLogin_account();
			while(cursor.moveToNext()){
				mycust= cursor.getString(0);
				mypwd= cursor.getString(1);
				mytel= cursor.getString(3);
			}
			cursor.close();
			System.out.println("tel"+mytel);
		} catch (Exception e) {
			System.out.println("Exception: "+e);
		}
	}
	/**
	 * 對控制項設置監聽事件
	 */
	public void setListeners(){
		button_bindemail.setOnClickListener(onClickListener);
		button_registerend.setOnClickListener(login_onClickListener);
	}
	
	/**
	 * onPreExecute runs on the UI thread, so the views and listeners are bound before the worker
	 * thread runs getRegisterdata. The remaining overrides only call super.
	 */
	private class pageStart extends AsyncTask<Void, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findviews();
			setListeners();
		}

		@Override
		protected String doInBackground(Void... params) {
			getRegisterdata();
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
	/**
	 * 取出註冊資訊
	 */
	public void getRegisterdata(){
		try {
			Cursor cursor = mDbHelper.getRegister_data();
			Cursor cursor2 = mDbHelper.getRegister_data_phone();
			while(cursor.moveToNext()){
				register_value1= cursor.getString(0);
				register_value2= cursor.getString(1);
				register_type= cursor.getString(2);
			}
			cursor.close();
			while(cursor2.moveToNext()){
				phone= cursor2.getString(0);
				pwd= cursor2.getString(1);
			}
			cursor2.close();
			System.out.println("data"+flow+register_value1+register_value2+register_type+phone);
		} catch (Exception e) {
			System.out.println("~~~Exception: "+e);
		}
	}
	/**
	 * 綁定email 按鈕事件
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			if(!edt_email.getText().toString().equals("")){
				boolean result = Linkify.addLinks(edt_email.getText(), Linkify.EMAIL_ADDRESSES);
				if(result)
					if(page.toString().equals("F"))
						xml2();
					else
						xml();//產生緩存網路
				else{
					new AlertDialog.Builder(Member_auth_email.this).setTitle(R.string.text_SentResult).setMessage("mail輸入不正確").setCancelable(false).setNeutralButton("OK", 
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create().show();
				}
				
			}else{
				new AlertDialog.Builder(Member_auth_email.this).setTitle(R.string.text_SentResult).setMessage(R.string.text_import_all_data).setCancelable(false).setNeutralButton(R.string.btn_ok, 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
			}
		}
	};
	
	/**
	 * 略過，直接登錄
	 */
	private OnClickListener login_onClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Flow step "5" and the current email text are saved before the login attempt, so they
			// are stored whatever the login status turns out to be.
			insertsqlite("5");
            // Uses the phone and password that getRegisterdata read in the background.
            login = new Login(Member_auth_email.this, phone, pwd);    
            status = login.getLoginStatus(); 
            System.out.println("status:"+status);
    		if(status!=null &&!status.equals("")){
    			// "C" (device restriction) and "0" (account exception) keep the user on this page
    			// with a dialog. Any other non-empty status is treated as logged in.
    			if(status.equals("0")|| status.equals("C")){//帳號異常,登入限制
    				if(status.equals("C")){
    					new AlertDialog.Builder(Member_auth_email.this).setTitle(R.string.text_SentResult).setMessage(R.string.text_device_restrict).setCancelable(true).setNeutralButton(R.string.btn_ok,
    							new DialogInterface.OnClickListener() {

    								@Override
    								public void onClick(DialogInterface dialog, int which) {
    								}
    						}).create().show();
    				}else if(status.equals("0")){
    					new AlertDialog.Builder(Member_auth_email.this).setTitle(R.string.text_SentResult).setMessage(R.string.text_acc_exception).setCancelable(true).setNeutralButton(R.string.btn_ok,
    							new DialogInterface.OnClickListener() {
    								
    								@Override
    								public void onClick(DialogInterface dialog, int which) {
    									
    								}
    							}).create().show();
    				}
    			}else{
    				// Marks the app-wide state as logged in and keeps the raw status. finish()
    				// removes this page so Back does not return to it.
    				GlobalVariable globalval = (GlobalVariable) getApplicationContext();
    				globalval.loginStatus = "1";//登入
    				globalval.deter_loginStatus = status;
    				globalval.login_tag = true;
        		    intent.setClass(Member_auth_email.this, Activity_Main.class);
        			startActivity(intent);
        			finish();
    			}
    		}else{
    			// Reached when the status is null or empty.
    			new AlertDialog.Builder(Member_auth_email.this).setTitle(R.string.text_remind).setMessage(R.string.text_acc_exception2).setCancelable(true).setNeutralButton(R.string.btn_ok,
    					new DialogInterface.OnClickListener() {
    						
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							
    						}
    					}).create().show();
    		}
			
		}
    };
    
	
	/**
	 * 緩存網路控管換頁
	 */
    protected void xml2(){
	    // Only the email is URL-encoded. The login fields are inserted as they are. The first
	    // parsed entry's message decides the outcome in deter.
	    try{
	    	//後方不可加&
			String url = "Cloud_Account_ProcessAction.do?method=input_mail&searchType=4&loign_tel="+mytel+"&login_password="+mypwd+"&email="+URLEncoder.encode(edt_email.getText().toString(), "UTF-8").toString()+"&cancel_email=0&login_cust_no="+mycust;
			tc = new XmlParserMember().getTextContent(url);
		}catch(UnsupportedEncodingException exception){
			exception.printStackTrace();
		}
		deter(tc.get(0).getMessage());
    }
    /**
	 * 綁定電言 調控
	 */
	protected void xml(){
	    // Maps register_type to searchType: "2" gives searchType 1 with cust_no and idNumber, "1"
	    // gives 2 with cust_no and tel, and "3" gives 3 with work_no and work_emp_no. If no type
	    // matches, tc keeps its earlier value. Any exception, including one from a null tc or
	    // register_type, is caught below and only printed.
	    try{
	    	if(register_type.equals("2")){
	    		//後方不可加&
		    	String url ="Cloud_Account_ProcessAction.do?method=input_mail&searchType=1&cust_no="+register_value1+"&idNumber="+register_value2+"&phone="+phone+"&email="+URLEncoder.encode(edt_email.getText().toString(), "UTF-8").toString()+"&cancel_email=0";
				tc = new XmlParserMember().getTextContent(url);
			}
			if(register_type.equals("1")){
				//後方不可加&
		    	String url ="Cloud_Account_ProcessAction.do?method=input_mail&searchType=2&cust_no="+register_value1+"&tel="+register_value2+"&phone="+phone+"&email="+URLEncoder.encode(edt_email.getText().toString(), "UTF-8").toString()+"&cancel_email=0";
				tc = new XmlParserMember().getTextContent(url);
			}
			if(register_type.equals("3")){
				//後方不可加&
		    	String url ="Cloud_Account_ProcessAction.do?method=input_mail&searchType=3&work_no="+register_value1+"&work_emp_no="+register_value2+"&phone="+phone+"&email="+URLEncoder.encode(edt_email.getText().toString(), "UTF-8").toString()+"&cancel_email=0";
				tc = new XmlParserMember().getTextContent(url);
			}
			deter(tc.get(0).getMessage());
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
	/**
     * 導向
     */
	private void deter(String str){
		if(str.equals("0"))//0:綁定成功 願寄出mail
		{
			// Flow step "4" and the email are saved before the dialog appears, so they are stored
			// even if OK is never tapped.
			insertsqlite("4");
			new AlertDialog.Builder(this)
			.setTitle(R.string.text_SentResult)
			.setMessage("綁定成功")
			.setCancelable(false)
			.setNeutralButton("OK", 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Reuses the shared intent field and does not finish this activity, so Back
					// returns here.
					intent.setClass(Member_auth_email.this,Member_auth_emailcode.class);
					startActivity(intent);
				}
			})
			.create()
			.show();
		}
		if(str.equals("1"))//1:綁定失敗
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.text_SentResult)
			.setMessage("失敗")
			.setCancelable(false)
			.setNeutralButton("OK", 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					edt_email.setText("");
				}
			})
			.create()
			.show();
		}
		if(str.equals("3"))//3:超過三次
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.text_SentResult)
			.setMessage("超過三次")
			.setCancelable(false)
			.setNeutralButton("OK", 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					edt_email.setText("");
				}
			})
			.create()
			.show();
		}
	}
	/**
	 * 將註冊流程存入db
	 */
	private void insertsqlite(String tag){
		mDbHelper.beginTransaction();
		try {
			mDbHelper.deleteRegister_data_email();
			mDbHelper.deleteRegister_flow();
			mDbHelper.insertRegister_flow(tag);
			mDbHelper.insertRegister_data_email(edt_email.getText().toString().trim());
			mDbHelper.transactionSuccessful();
		} catch (Exception e) {
			System.out.println("Exception: "+e);
		}finally{mDbHelper.endTransaction();}
	}
}
