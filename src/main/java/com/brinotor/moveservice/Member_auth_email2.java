/*
 * Runs an email-binding screen for an already logged-in account, shown with a header and a tab
 * bar. On start, pageStart sets up the tab bar and header on the UI thread, then reads the stored
 * login account, including the current email, in the background. onPostExecute then adjusts the
 * page when an email already exists. The bind button checks the typed address and sends a
 * login-account request through xml2. deter either rewrites the stored account with the new email
 * and opens the code-entry page, or clears the field. The skip button and both tabs lead to the
 * main screen.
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
import android.text.util.Linkify;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 *輸入口擇&綁定email&認證碼
 */
public class Member_auth_email2 extends Activity{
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
	
	private EditText edt_email = null;//輸入email
	//自動登入
	private Login login = null;
	private String status = "";
	
	private String page = "";//判斷從哪裡跳進的頁面
	private String mytel = "";//登入帳號(對應電言網帳號)
	private String mypwd = "";//登入密碼
	private String mycust = "";//圈圈帳號
	/**
	 * Column 2 of the login account row. onPostExecute compares its length with 1.
	 */
	private String mymail = "";//email
	
	//header
	private TextView title = null;
	private TextView tv_mailtext = null;
	//tab
	private Button btn_tcb_epgindex = null;
	private Button btn_tab_record_list = null;
	private Button btn_tab_other = null;
	
	/**
	 * Set in onPostExecute: true when a stored email was displayed.
	 */
	private boolean mail_tag=false;
	/**
	 * The database is opened before the task runs getlogindata, and onDestroy closes it.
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
				mymail= cursor.getString(2);
			}
			cursor.close();
			System.out.println("tel"+mytel+"mymail"+mymail);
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
	 * onPreExecute finds the views on the UI thread before the worker thread reads the account,
	 * and onPostExecute updates them afterwards on the UI thread.
	 */
	private class pageStart extends AsyncTask<Void, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_tcb_epgindex = (Button) findViewById(R.id.btn_tab_epgindex);
			btn_tab_record_list = (Button) findViewById(R.id.btn_tab_record_list);
			btn_tab_other = (Button) findViewById(R.id.btn_tab_other);	
			// The "other" tab is disabled and given the highlight from gradientDrawable_other to
			// mark the current section. The other two tabs get tab_onClickListener.
			btn_tab_other.setEnabled(false);
			btn_tab_record_list.setOnClickListener(tab_onClickListener);
			btn_tcb_epgindex.setOnClickListener(tab_onClickListener);
			title = (TextView)findViewById(R.id.header_title);
			title.setText("綁定email");
			tv_mailtext = (TextView)findViewById(R.id.tv_mailtext);
			gradientDrawable_other();
			
			View p1 = findViewById(R.id.p1);
			p1.setVisibility(View.VISIBLE);
			
			findviews();
			setListeners();
		}

		@Override
		protected String doInBackground(Void... params) {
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
			// A one-character value counts as no stored email. Any other length shows the stored
			// address and relabels the skip button to "skip, back to the previous page".
			if(mymail.length()==1){
				mail_tag=false;
			}else{
				mail_tag=true;
				tv_mailtext.setText(mymail);
				button_registerend.setText("略過,回上一頁");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	/**
	 * 綁定email 按鈕事件
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			if(!edt_email.getText().toString().equals("")){
				// Returns true only when an email address is recognised in the text. It also adds
				// a link span to the field.
				boolean result = Linkify.addLinks(edt_email.getText(), Linkify.EMAIL_ADDRESSES);
				if(result)
					xml2();
				else{
					new AlertDialog.Builder(Member_auth_email2.this).setTitle(R.string.text_SentResult).setMessage("mail輸入不正確").setCancelable(false).setNeutralButton("OK", 
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create().show();
				}
				
			}else{
				new AlertDialog.Builder(Member_auth_email2.this).setTitle(R.string.text_SentResult).setMessage(R.string.text_import_all_data).setCancelable(false).setNeutralButton(R.string.btn_ok, 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
			}
		}
	};
	
	/**
	 * 略過
	 */
	private OnClickListener login_onClickListener = new OnClickListener() {
		// Leaves without saving anything and finishes this page.
		public void onClick(View v) {
    		intent.setClass(Member_auth_email2.this, Activity_Main.class);
			startActivity(intent);
			finish();
		}
    };
    
	/**
	 * 綁定電言 調控
	 */
	
    protected void xml2(){
	    // Sends the stored login fields with the URL-encoded email. The first parsed entry's
	    // message is passed to deter.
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
     * 導向
     */
	private void deter(String str){
		if(str.equals("0"))//0:綁定成功 願寄出mail
		{
			// Saved before the dialog appears, so the stored account already holds the new email
			// even if OK is never tapped.
			insertsqlite("4");
			new AlertDialog.Builder(this)
			.setTitle(R.string.text_SentResult)
			.setMessage("綁定成功")
			.setCancelable(false)
			.setNeutralButton("OK", 
					new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Opens the second code-entry page without finishing this one.
					intent.setClass(Member_auth_email2.this,Member_auth_emailcode2.class);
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
			mDbHelper.deleteLogin_account();
			mDbHelper.deleteRegister_flow();
			mDbHelper.insertRegister_flow(tag);
			mDbHelper.insertLogin_account(mycust, mypwd, edt_email.getText().toString(), mytel);
			mDbHelper.transactionSuccessful();
		} catch (Exception e) {
			System.out.println("Exception: "+e);
		}finally{mDbHelper.endTransaction();}
	}
	
	/**
	 * Both tab buttons open Activity_Main without finishing this page. A fresh Intent is built on
	 * each click instead of the shared field.
	 */
	private OnClickListener tab_onClickListener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			switch(v.getId()){
			case R.id.btn_tab_epgindex:
				intent.setClass(Member_auth_email2.this, Activity_Main.class);
				startActivity(intent);
				break;
			case R.id.btn_tab_record_list:
				intent.setClass(Member_auth_email2.this, Activity_Main.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * 更多按鈕更換
	 */
	private void gradientDrawable_other(){
		// A top-to-bottom two-colour gradient with square corners becomes the background of the
		// "other" tab.
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF616261, 0xFF131313});
		gradientDrawable.setCornerRadius(0);
		btn_tab_other.setBackgroundDrawable(gradientDrawable);
		Drawable more = Member_auth_email2.this.getResources().getDrawable(R.drawable.video_select);
		// setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
		// intrinsic size first. The icon is placed above the button text.
		more.setBounds(0, 0, more.getIntrinsicWidth(), more.getIntrinsicHeight());
		btn_tab_other.setCompoundDrawables(null, more, null, null);
	}
}
