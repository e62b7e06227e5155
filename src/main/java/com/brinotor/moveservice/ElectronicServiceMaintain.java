/*
 * Shows a service-request form, fills its service-item spinner from a server list, submits the
 * request to the server and reports the reply in a dialog. When the activity is created,
 * elsInstallStart binds the views and reads the local DB to decide whether the user is logged in,
 * hiding the contact rows if so. In the background it loads the item list and, for a logged-in
 * user, the customer name, then fills the spinner and the greeting. The send button copies the
 * form into activity fields and starts send (logged in: item, remark and account number) or send2
 * (not logged in: every contact field, validated first).
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.lib.XmlParserMember;
import com.brinotor.moveservice.lib.XmlParserQuestType;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ElectronicServiceMaintain extends Activity {

	// (頁首)
	private Button btn_back_page;
	private TextView header_title;
	private TextView tx_welcome = null; //顯示登入者姓名
	
	// 網頁內容
	private EditText edt_els_m_cust_name; //您的姓名
	private EditText edt_els_m_home_tel; //住家電話
	private EditText edt_els_m_mobile_phone; //手機號碼
	private EditText edt_els_m_address; //聯絡地址
	private EditText edt_els_m_e_mail; //E-Mail
	private Spinner sp_els_m_product_item; //服務項目
	private EditText edt_els_m_remark; //其它說明事項
	private Button btn_els_m_send; //送出

	private DB mDbHelper;
	private String tel = null;
	private String custName="";
	private Login login = null;
	private String account_no = null;
	private String password = null;
	
	/**
	 * Holds the item list only between the background load and onPostExecute, which builds the
	 * spinner from it and then sets it to null.
	 */
	private List<TextContent> tc; //查詢類別
	/**
	 * Maps each spinner display name to the id sent as quest_type. If two items share a name, the
	 * later id overwrites the earlier one.
	 */
	private Map <String,String> map_queryType = new HashMap <String,String>();
	private ProgressDialog progressDialog = null ; 
	/**
	 * Set in elsInstallStart.onPreExecute from the stored auth profile. It chooses both which rows
	 * are shown and which send task runs.
	 */
	private boolean login_tag; //有登入，則true;無登入，則false;
	
	/**
	 * These values are read on the UI thread in onClick so that the background tasks never touch
	 * the views themselves.
	 */
	private String product_item = ""; // 服務項目
	private String remark = ""; //其它說明事項
	
	private String cust_name = ""; // 客戶姓名
	private String home_tel = ""; // 住家電話
	private String mobile_phone =""; // mobile_phone
	private String address =""; // address
	private String e_mail = ""; // e_mail
	private Editable e_mailText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.electronic_service_maintain);

		// The DB stays open until onDestroy, because elsInstallStart reads its cursors after this
		// point.
		mDbHelper = new DB(this);
		mDbHelper.open();
		
		// execute() runs onPreExecute synchronously on this thread, and that assigns the button
		// fields. setListeners must come after it, or the buttons would still be null.
		new elsInstallStart().execute();
		setListeners();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// 清除Lock住的Activity
		((GlobalVariable) this.getApplicationContext())
				.clearChildLockVariable();
		mDbHelper.close();
		super.onDestroy();
	}

	private void setSpinner() {
		ArrayAdapter<String> adapter = createArrayAdapter2();
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_els_m_product_item.setAdapter(adapter);
	}
	
	/**
	 * Builds the display array in list order and fills map_queryType at the same time. For
	 * example, an entry named X with id 7 shows "X" in the spinner and sends quest_type=7 when X
	 * is picked.
	 */
	private ArrayAdapter<String> createArrayAdapter2() {
		String[] temp = new String[tc.size()];
		for (int i = 0; i < tc.size(); i++) {
			temp[i] = tc.get(i).getName();
			map_queryType.put(tc.get(i).getName(), tc.get(i).getId());
		}
		return new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, temp);
	}
	
	private void setListeners() {
		btn_back_page.setOnClickListener(onClickListener);
		btn_els_m_send.setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			switch (v.getId()) {
			case R.id.btn_back_page:
				finish();
				break;
				
			case R.id.btn_els_m_send: // 送出
				if (login_tag){ //已登入，只要傳遞品項,其它已經登入為會員的不用填
					// getSelectedItem is null when the spinner is empty. product_item then becomes
					// "", and the task answers with the required-fields message.
					product_item = sp_els_m_product_item.getSelectedItem() != null ? sp_els_m_product_item.getSelectedItem().toString() : ""; //服務項目
					remark = edt_els_m_remark.getText().toString(); //其它說明事項
					new send().execute();
				}else{
					//未登入，資料要全部填寫完整..
					cust_name = edt_els_m_cust_name.getText().toString();
					home_tel = edt_els_m_home_tel.getText().toString();
					mobile_phone = edt_els_m_mobile_phone.getText().toString();
					address = edt_els_m_address.getText().toString();
					product_item = sp_els_m_product_item.getSelectedItem() != null ? sp_els_m_product_item.getSelectedItem().toString() : "";
					e_mail = edt_els_m_e_mail.getText().toString();
					remark = edt_els_m_remark.getText().toString();
					// A copy of the Editable is kept because the e-mail check passes it to Linkify,
					// which must not change the field off the UI thread.
					e_mailText = new SpannableStringBuilder(edt_els_m_e_mail.getText());
					
					new send2().execute();
				}
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.electronic_service_install, menu);
		return true;
	}
	
	/**
	 * The dialog is cancelable, so Back can hide it early. onPostExecute still calls dismiss on
	 * the same field.
	 */
	private ProgressDialog showprogressDialog() {
		progressDialog = ProgressDialog.show(this, null,
				this.getResources().getString(R.string.title_progress_content), true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}
	
	private class elsInstallStart extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showprogressDialog();
			
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();

			btn_back_page= (Button) findViewById(R.id.btn_back_page);			
			header_title = (TextView)findViewById(R.id.header_title);
			header_title.setText(R.string.text_maintain);
			edt_els_m_cust_name = (EditText) findViewById(R.id.edt_els_m_cust_name);
			edt_els_m_home_tel = (EditText) findViewById(R.id.edt_els_m_home_tel);
			edt_els_m_mobile_phone = (EditText) findViewById(R.id.edt_els_m_mobile_phone);
			edt_els_m_e_mail = (EditText) findViewById(R.id.edt_els_m_e_mail);
			edt_els_m_address = (EditText) findViewById(R.id.edt_els_m_address);
			sp_els_m_product_item = (Spinner) findViewById(R.id.sp_els_m_product_item);
			edt_els_m_remark = (EditText) findViewById(R.id.edt_els_m_remark);
			btn_els_m_send = (Button) findViewById(R.id.btn_els_m_send);
			tx_welcome = (TextView)findViewById(R.id.tv_welcome1);

			// Only the last row's first column survives the loop. An empty value, "0" or "C"
			// counts as not logged in.
			Cursor cur_auth_profile = mDbHelper.getAuth_profile(); 
			Cursor cur_login_account = mDbHelper.getLogin_account(); 
			String auth_profile = "";
			while(cur_auth_profile.moveToNext()) {
				auth_profile = cur_auth_profile.getString(0);
			}
			
			if (auth_profile.equals("") || auth_profile.equals("0") || auth_profile.equals("C")){
				// 沒有登入或C會員
				login_tag = false;
			}else{
				// From the last login row, column 0 gives the account number, column 1 the
				// password and column 3 the phone used by Login.
				while(cur_login_account.moveToNext()) {
					account_no = cur_login_account.getString(0);
					password = cur_login_account.getString(1);
					tel = cur_login_account.getString(3);
				}
				login_tag = true;
			}

			cur_login_account.close();
			cur_auth_profile.close();
			
			
			// Logged-in requests send account_no instead of contact details, so these input rows
			// are hidden.
			if(login_tag){
				LinearLayout rl_cust_name = (LinearLayout) findViewById(R.id.rl_els_m_cust_name); 
				LinearLayout rl_home_tel = (LinearLayout) findViewById(R.id.rl_els_m_home_tel); 
				LinearLayout rl_mobile_phone = (LinearLayout) findViewById(R.id.rl_els_m_mobile_phone); 
				LinearLayout rl_e_mail = (LinearLayout) findViewById(R.id.rl_els_m_e_mail); 
				LinearLayout rl_address = (LinearLayout) findViewById(R.id.rl_els_m_address);
				
				rl_cust_name.setVisibility(View.GONE); 
				rl_home_tel.setVisibility(View.GONE); 
				rl_mobile_phone.setVisibility(View.GONE); 
				rl_e_mail.setVisibility(View.GONE); 
				rl_address.setVisibility(View.GONE); 
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			XmlParserQuestType parser = new XmlParserQuestType();
			// tc is assigned on the worker thread and read in onPostExecute. AsyncTask makes that
			// hand-off visible to the UI thread.
			tc = parser.getTextContent("/App_Cust_conAction.do?method=quest_typeEntity_list");
			custName="";
			if (login_tag){ //已登入
				System.out.println("=====已登入 login_tag=true");
				// Login is built from the stored phone and password. The name it returns becomes
				// the result passed to onPostExecute.
				login = new Login(ElectronicServiceMaintain.this,tel,password);
				custName = login.getCustName();
				System.out.println("=====已登入 custName="+custName);
			}
			return custName;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String custName) {
			super.onPostExecute(custName);
			// The spinner must be built before tc is cleared, because setSpinner reads the list.
			setSpinner();
			tc = null;
			progressDialog.dismiss();
			
			// The greeting row is shown only when a name came back, so it stays hidden for users
			// who are not logged in.
			if(custName.toString().length() > 0){
				tx_welcome.setVisibility(View.VISIBLE);
				tx_welcome.setText("  "+ custName +" 您好！");
			}else{
				tx_welcome.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	private void send2(){
		
	}
	
	private class send2 extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String message = "";
			
			// Name, both phones, address and item are required. E-mail and remark may be empty.
			if (cust_name.equals("") || home_tel.equals("") ||mobile_phone.equals("") || address.equals("") || product_item.equals("") 
					){
				message = "請輸入所有標記(*)欄位資料";
			
			}else{

				Pattern numberPattern = Pattern.compile("[a-zA-Z0-9]*");
				Pattern lowerWordPattern = Pattern.compile("[a-zA-Z]*");
				Pattern digitsPattern = Pattern.compile("[0-9]*");
				
				boolean allow = true;
				
				// The home phone must be digits only and 7 to 10 long. For example, 8 digits pass,
				// while 6 or 11 digits fail.
				if (!digitsPattern.matcher(home_tel).matches() || home_tel.length() <= 6 || home_tel.length() >=11){
					message = "住家電話輸入不正確";
				}else{
					System.out.println("住家電話格式正確");
					
					// The mobile number must be exactly 10 digits starting with 09, as in
					// 0912345678. The checks run in order, and the first failure sets the message
					// and skips the rest.
					if (!digitsPattern.matcher(mobile_phone).matches() || mobile_phone.length() != 10 || !(mobile_phone.startsWith("09"))){
						message = "手機電話輸入不正確";
					}else{
						System.out.println("手機電話格式正確");
					
						// An empty e-mail skips the check, and allow stays true.
						if (!e_mail.equals("")){
							// Passes when Linkify finds at least one e-mail address in the text.
							// As a side effect it adds link spans to that copy of the field's text.
							if (!Linkify.addLinks(e_mailText, Linkify.EMAIL_ADDRESSES)){
								message = "E-Mail輸入不正確";
								allow = false;
							}
							else {
								System.out.println("mail格式正確");
							}
						}else{
							allow = true;
						}
						
						if (allow){
							System.out.println("所有資料格式正確，準備傳送資料");
							try {
								//送出資料....
								XmlParserMember parser = new XmlParserMember();
								
								// Each user value is URL-encoded as UTF-8. quest_type comes
								// unencoded from map_queryType, and service_type is fixed to F.
								List<TextContent> reply = parser.getTextContent("App_Cust_conAction.do?method=insert_cust_con&cust_addr="
												+URLEncoder.encode(address, "UTF-8").toString()		
												+"&cust_name="
												+URLEncoder.encode(cust_name, "UTF-8").toString()		
												+"&cust_no=&e_mail="
												+URLEncoder.encode(e_mail, "UTF-8").toString()
												+"&memo="
												+URLEncoder.encode(remark, "UTF-8").toString()
												+"&quest_type="
												+map_queryType.get(product_item)
												+"&service_type=F&tel_no="
												+URLEncoder.encode(home_tel, "UTF-8").toString()
												+"&tel_m="
												+URLEncoder.encode(mobile_phone, "UTF-8").toString());
					    		
								// Only the first parsed entry's message is shown. If an exception
								// occurs, message stays "" and the dialog shows the network message.
								message = reply.get(0).getMessage();
								
							} catch (Exception e) {
								System.out.println("傳送資料失敗,原因:"+e.getMessage());
								e.printStackTrace();
							}
						}
					}
				}
			}
			return message;
		}
		
	@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String message) {
			super.onPostExecute(message);
			
			// A null or empty message, for example after an exception in the request, falls back
			// to the text_acc_exception2 string. The dialog cannot be cancelled, so the user must
			// press OK, whose empty listener only lets the dialog close.
			new AlertDialog.Builder(ElectronicServiceMaintain.this)
			.setTitle(R.string.text_SentResult)
			.setMessage(message == null || message.equals("") ? getString(R.string.text_acc_exception2) : message)
			.setCancelable(false)
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
				}
			})
			.create().show();
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	

	private class send extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String message = "";
			
			// Only the service item is required here, because the server is given the member's
			// account number.
			if ( product_item.equals("") 
					){
				message = "請輸入所有標記(*)欄位資料";
			
			}else{

				Pattern numberPattern = Pattern.compile("[a-zA-Z0-9]*");
				Pattern lowerWordPattern = Pattern.compile("[a-zA-Z]*");
				Pattern digitsPattern = Pattern.compile("[0-9]*");
				
					{
						System.out.println("所有資料格式正確，準備傳送資料");
						try {
							//送出資料....
							XmlParserMember parser = new XmlParserMember();
							
							// The contact parameters are sent empty. cust_no carries account_no as
							// is, and only remark is URL-encoded.
							List<TextContent> reply = parser.getTextContent("App_Cust_conAction.do?method=insert_cust_con&cust_addr="
											+ "&cust_name="
											+ "&cust_no="
											+account_no
											+"&e_mail="
											+ "&memo="
											+URLEncoder.encode(remark, "UTF-8").toString()
											+"&quest_type="
											+map_queryType.get(product_item)
											+"&service_type=F&tel_no="
											+ "&tel_m="
											);
				    		
							// Only the first parsed entry's message is used. If an exception is
							// thrown, message stays "" and the dialog shows the fallback string.
							message = reply.get(0).getMessage();
							
						} catch (Exception e) {
							System.out.println("傳送資料失敗,原因:"+e.getMessage());
							e.printStackTrace();
						}
					}
			}
			return message;
		}
		
	@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String message) {
			super.onPostExecute(message);
			
			// Behaves like send2's result dialog: a blank message falls back to
			// text_acc_exception2, and the dialog closes only through OK.
			new AlertDialog.Builder(ElectronicServiceMaintain.this)
			.setTitle(R.string.text_SentResult)
			.setMessage(message == null || message.equals("") ? getString(R.string.text_acc_exception2) : message)
			.setCancelable(false)
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
				}
			})
			.create().show();
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
