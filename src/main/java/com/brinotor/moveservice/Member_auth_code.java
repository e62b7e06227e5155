/*
 * Runs the SMS verification step of registration. onCreate opens the local database and starts
 * pageStart, which finds the views, reads the stored phone, passwords and registration data off
 * the UI thread, and only then attaches the button listeners and loads the terms page. A click
 * records the button id and typed code and runs send_message, which verifies the code, cancels, or
 * resends through xml(). Server replies arrive in tc, are read at index 0, and decide the next
 * step: the tel or email screens, or do_login, which opens Activity_Main on success.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.EditText;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserMember;

import java.net.URLEncoder;
import java.util.List;

public class Member_auth_code extends Activity {
	/**
	 * Holds the latest parsed server reply and is shared by send_message and xml(); each reads
	 * only its first element.
	 */
	private List<MemTextContent> 	tc 				= null;
	/**
	 * Built with this activity at field initialisation. It is opened in onCreate and closed in
	 * onDestroy, and every DB call in between relies on it being open.
	 */
	private DB mDbHelper 							= new DB(this);
	private Button				 	button_auth_telcode 		= null,
	                    			button_auth_cancel 			= null,
							 		button_reauth_telcode 		= null;
	/**
	 * Reused for every navigation; setClass overwrites the target before each startActivity.
	 */
	private Intent intent 			= new Intent();
	private Bundle bundle 			= new Bundle();
	/**
	 * Filled by getRegisterphone; phone is sent in every server query, and phone with pwd1 are the
	 * login credentials in do_login.
	 */
	private String					phone			= null;
	private EditText				edt_tel_authcode 	= null;
	/**
	 * Filled by getRegisterdata. register_type picks the query in xml(), and dialog() tests
	 * register_value1 for an "@".
	 */
	private String 					register_value1 = null,
									register_value2 = null,
									register_type 	= null;
	private String 					pwd1 			= null,
					 				pwd2 			= null;
	private WebView					wv_terms = null;
	private TextView				header_title = null;
	private Login					login = null;
	/**
	 * Written by do_login on its background thread and read in its onPostExecute.
	 */
	private String					status = "";
	/**
	 * Id of the last clicked button, read by the switch in send_message.
	 */
	int tx_button = 0;
	String 							tel_authcode	= "";
	String myURL = "http://service.example:8080/csr_mobile_client_web/clound/Clause_data.jsp";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_auth_code);
		MyApplication.getInstance().addActivity(this);
		//開啟資料庫
		mDbHelper.open();
		// Listeners are attached only in pageStart's onPostExecute, so no button can start a
		// request before phone and the register data have been read.
		new pageStart().execute();	
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
	
	public void findviews(){
		
		button_auth_telcode = (Button)findViewById(R.id.button_auth_telcode);
		button_reauth_telcode = (Button)findViewById(R.id.button_reauth_telcode);
		button_auth_cancel	= (Button)findViewById(R.id.button_cancel);
		edt_tel_authcode = (EditText)findViewById(R.id.edt_tel_authcode);
		header_title = (TextView)findViewById(R.id.header_title);
		header_title.setText("簡訊認證碼驗證");
	}
	
	/**
	 * The loop overwrites the fields on each row, so the last row wins. With no rows they keep
	 * their earlier values (null at first), and any exception is only printed.
	 */
	public void getRegisterphone() {
		try {
			Cursor c = mDbHelper.getRegister_data_phone();

			while (c.moveToNext()) {
				phone 			= c.getString(0);
				pwd1			= c.getString(1);
				pwd2			= c.getString(2);
			}
			c.close();
			System.out.println("phone:"+phone);
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
	}
	
	public void setListeners(){
		button_auth_telcode.setOnClickListener(onClickListener);	
		button_reauth_telcode.setOnClickListener(onClickListener);
		button_auth_cancel.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			// The id and the EditText text are captured here on the UI thread before the
			// background task reads them; each click starts a new task.
			tx_button = v.getId();
			tel_authcode	= edt_tel_authcode.getText().toString();
			new send_message().execute();
		}
	};
	
	
	private class send_message extends AsyncTask<Void, Integer, String>{
		
		String result ="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// result stays "" unless a branch sets it. The resend branch never sets it, because
			// xml() shows its own dialogs.
			switch (tx_button) {
			case R.id.button_auth_telcode://認證
				// An empty code is not sent; a prompt is returned instead. The code is URL-encoded
				// and phone is appended as is.
				if(!tel_authcode.equals("")){
				try {
					tc = new XmlParserMember().getTextContent("Cloud_Account_ProcessAction.do?method=update_phone_checkCode&tel_code="+
												URLEncoder.encode(tel_authcode, "UTF-8").toString()+"&phone="+phone);
				} catch (Exception e) {						
					e.printStackTrace();				
					tc = null;
				}
				
					// Falls back to the text_acc_exception2 string when parsing failed or the list
					// is empty. For example, a reply whose first message is "0" becomes result
					// "0", which onPostExecute passes to dialog("0").
					result = (tc != null && tc.size() > 0) ? tc.get(0).getMessage() : getString(R.string.text_acc_exception2);	
				}
				else{
					result ="請輸入手機認證碼";
				}
			break;
			case R.id.button_cancel:
				try {												
					// Reply "0" resets the flow value to "1" and goes back to Member_auth_tel;
					// reply "1" sets the failure text. An empty or null reply throws inside the
					// try and is only printed, leaving result "".
					tc = new XmlParserMember().getTextContent("Cloud_Account_ProcessAction.do?method=del_check_log&account_password="+
												pwd1+"&phone="+phone);	
					
					if(tc.get(0).getMessage().equals("0")){
						insertsqlite("1");
						intent.setClass(Member_auth_code.this,Member_auth_tel.class);
						startActivity(intent);
						finish();
					}
					if(tc.get(0).getMessage().equals("1")){
						result = "失敗";
					}					
				} catch (Exception e) {					
					e.printStackTrace();				
				}					
				
			break;
			case R.id.button_reauth_telcode:
				xml();
			break;
	

			default:					
			break;					
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only "0" and "1" go to dialog(); any other text, including "", is shown in a
			// non-cancelable dialog whose OK only dismisses it.
			if(result.equals("0")||result.equals("1")){
				
				dialog(result);
			}		
			else {
				new AlertDialog.Builder(Member_auth_code.this)
				.setTitle(R.string.text_SentResult)
				.setMessage(result)
				.setCancelable(false)
				.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {						
								
								}
				}).create().show();
			}			
						
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	/**
	 * Replaces the stored flow value with "5" in one transaction, the same work as
	 * insertsqlite("5").
	 */
	protected void insertRegisterflow(){
		mDbHelper.beginTransaction();
		try {
			mDbHelper.deleteRegister_flow();
			mDbHelper.insertRegister_flow("5");				
			mDbHelper.transactionSuccessful();
			
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
		finally{
			mDbHelper.endTransaction();
		}
	}
	
	/**
	 * Runs on send_message's background thread. If register_type matches none of the values, tc
	 * keeps whatever reply it held before, and that reply's message is shown. A null register_type
	 * throws and is only printed, so no dialog appears.
	 */
	protected void xml() {
		
		try {		
			
			// Mapping from register_type to searchType: "2"→1, "1"→2, "3"→3, "0"→4, "5"→5. Only
			// the name for type "0" is URL-encoded; all other values are sent raw.
			if (register_type.equals("2")) { //身分證登入
				tc = new XmlParserMember().getTextContent(
						"Cloud_Account_ProcessAction.do?method=input_phone&searchType=1"
						+ "&&cust_no=" + register_value1 + "&idNumber="
						+ register_value2 + "&phone=" + phone
						+ "&account_password=" + pwd1 + "&confirm="
						+ pwd2);
			}

			if (register_type.equals("1")) { //帳號
				tc = new XmlParserMember().getTextContent(
						"Cloud_Account_ProcessAction.do?method=input_phone&searchType=2"
						+ "&&cust_no=" + register_value1 + "&tel=" + register_value2	+ "&phone=" + phone	+ "&account_password=" + pwd1 
						+ "&confirm=" + pwd2);
			}
			if (register_type.equals("3")) {
				tc = new XmlParserMember().getTextContent(
						"Cloud_Account_ProcessAction.do?method=input_phone&searchType=3"
						+ "&&work_no=" + register_value1 + "&work_emp_no="
											+ register_value2 + "&phone=" + phone
											+ "&account_password=" + pwd1 + "&confirm="
											+ pwd2);
			}
			if (register_type.equals("0")) { //姓名／電話
				
				tc = new XmlParserMember().getTextContent(
						"Cloud_Account_ProcessAction.do?method=input_phone&searchType=4"
						+ "&&cust_cname="+ URLEncoder.encode(register_value1, "UTF-8").toString() +"&tel="
						+ register_value2+ "&phone="+ phone+ "&account_password="
						+ pwd1+ "&confirm=" + pwd2);
			}
			
			if (register_type.equals("5")) { //舊會員申請雲端帳號
				
				tc = new XmlParserMember().getTextContent(
						"Cloud_Account_ProcessAction.do?method=input_phone&searchType=5"
						+ "&&old_Account_eail="+ register_value1 +"&old_Account_password="
						+ register_value2+ "&phone="+ phone+ "&account_password="
						+ pwd1+ "&confirm=" + pwd2);
			}
			// dialogs must be shown on the UI thread
			final String message = tc.get(0).getMessage();
			// Dialogs need the UI thread, so the message is read here and then posted to deter().
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deter(message);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only "1", "2" and "3" produce a dialog; any other code, "0" included, shows nothing.
	 */
	private void deter(String deter) {
		if(deter.equals("1")){
			new AlertDialog.Builder(Member_auth_code.this)
			.setTitle(R.string.text_SentResult)
			.setMessage("失敗")
			.setCancelable(false)
			.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {						
							
							}
			}).create().show();
		}		
		if(deter.equals("2")){
			new AlertDialog.Builder(Member_auth_code.this)
			.setTitle(R.string.text_SentResult)
			.setMessage("門號已申請過了")
			.setCancelable(false)
			.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {							
							
							}
			}).create().show();
		}
		if(deter.equals("3")){
			new AlertDialog.Builder(Member_auth_code.this)
			.setTitle(R.string.text_SentResult)
			.setMessage("超過三次")
			.setCancelable(false)
			.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {						
							
							}
			}).create().show();
		}
		
	}
	/**
	 * Same last-row-wins reading as getRegisterphone.
	 */
	protected void getRegisterdata() {		
		try {
			Cursor c = mDbHelper.getRegister_data();

			while (c.moveToNext()) {
				register_value1 = c.getString(0);
				register_value2 = c.getString(1);
				register_type 	= c.getString(2);
				
			}
			c.close();
			System.out.println("data:"+register_type);
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
	}
	
	protected void dialog(String deter) {		
		if(deter.equals("0")){
			
			// Example: register_value1 "a@b" gives indexOf 1, so it takes the login branch with
			// flow "5". A value without "@" gives -1, so the flow becomes "3" and the email step
			// opens.
			if (register_value1.indexOf("@") == -1) {	
				insertsqlite("3");
				intent.setClass(Member_auth_code.this,Member_auth_email.class);
				startActivity(intent);
				finish();
			} 
			else {
				insertsqlite("5");
				new do_login().execute();	
				// do_login runs asynchronously, so this prints status as it was before that login
				// finishes.
				System.out.println("status:"+status);
			}
		}
		if(deter.equals("1")){
			new AlertDialog.Builder(Member_auth_code.this)
			.setTitle(R.string.text_SentResult)
			.setMessage("失敗")
			.setCancelable(false)
			.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {														
							}
			}).create().show();
		}		
		
	}	
	
	
	/**
	 * Delete then insert inside one transaction, so the flow table ends up holding just val. If
	 * either step throws, transactionSuccessful is skipped, and endTransaction in finally closes
	 * the transaction without marking it successful.
	 */
	private void insertsqlite(String val) {
		mDbHelper.beginTransaction();
		try {			
			mDbHelper.deleteRegister_flow();
			mDbHelper.insertRegister_flow(val);
			mDbHelper.transactionSuccessful();		
			
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
		finally{
			mDbHelper.endTransaction();
		}	
				
	}	
	
	private class pageStart extends AsyncTask<Void, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// View lookup stays on the UI thread in onPreExecute, before the background reads
			// begin.
			findviews();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			getRegisterphone();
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
			setListeners();
			// The terms page loads only after the database reads, with JavaScript enabled.
			wv_terms = (WebView) findViewById(R.id.webView_terms);
			WebSettings webSettings = wv_terms.getSettings();
	        webSettings.setJavaScriptEnabled(true); 
	        wv_terms.setWebViewClient(new WebViewClient(){
	        	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {				
				    super.onReceivedSslError(view, handler, error);
				}
	        });
	        wv_terms.loadUrl(myURL);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	private class do_login extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Login is built with the stored phone and pwd1 off the UI thread; its status is kept
			// in the field and also returned.
			login = new Login(Member_auth_code.this, phone, pwd1);				
			status = login.getLoginStatus();
			return status ;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("do_login===result="+result);
			System.out.println("do_login===status="+status);
			// null or "" shows the generic exception text, "C" shows the device restriction, and
			// "0" shows the account exception; every other status counts as a successful login.
			if (status == null || status.equals("")) {
				new AlertDialog.Builder(Member_auth_code.this)
				.setTitle(R.string.text_remind)
				.setMessage(R.string.text_acc_exception2)
				.setCancelable(true)
				.setNeutralButton(R.string.btn_ok,	new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {								
						}
				}).create().show();
			} else {
				if (status.equals("0") || status.equals("C")) {// 0 異常,C設備異常
					if (status.equals("C")) {// 設備限制
						new AlertDialog.Builder(Member_auth_code.this)
						.setTitle(R.string.text_SentResult)
						.setMessage(R.string.text_device_restrict)
						.setCancelable(true)
						.setNeutralButton(R.string.btn_ok,	new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {								
								}
						}).create().show();
					} else if (status.equals("0")) {// 帳號異常
						new AlertDialog.Builder(Member_auth_code.this)
								.setTitle(R.string.text_SentResult)
								.setMessage(
										R.string.text_acc_exception)
								.setCancelable(true)
								.setNeutralButton(
										R.string.btn_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create().show();
					}
				} else {
					// Requires the application object to be a GlobalVariable, otherwise the cast
					// throws. The raw status is kept in deter_loginStatus and the login flags are
					// set before Activity_Main opens and this screen finishes.
					GlobalVariable globalVariable = (GlobalVariable) getApplicationContext();
					globalVariable.loginStatus = "1";
					globalVariable.deter_loginStatus = status;
					globalVariable.login_tag = true;
					globalVariable.loginchange = true;
					intent.setClass(Member_auth_code.this,Activity_Main.class);
					startActivity(intent);
					finish();						
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	
	
}
