/*
 * Lets a user file an install service request. It loads product categories from the server into a
 * spinner, checks the local DB for a saved login, and posts the request as a query string through
 * XmlParserMember. On create, pageStart reads the stored auth token and login row on the UI thread
 * and hides the contact fields for a logged-in user. In the background it fetches the category
 * list and, when logged in, the customer name, then fills the spinner and the welcome text. The
 * send button copies the form into fields and starts sendInstall (logged in: category and remark
 * plus account number) or sendInstall2 (guest: every contact field validated). Each task shows the
 * server's first message, or a fallback string, in a dialog.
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
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.lib.XmlParserMember;
import com.brinotor.moveservice.lib.XmlParserQuestType;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Electronic_Service_Install extends Activity {
	
	private Button btn_back_page,btn_els_i_send;
	private TextView header_title;
	private EditText edt_els_i_cust_name,edt_els_i_home_tel,edt_els_i_mobile_phone,
					 edt_els_i_e_mail,edt_els_i_address,edt_els_i_remark;
	private Spinner sp_els_i_product_item ;
	/**
	 * Category list from the server. pageStart.doInBackground writes it, setSpinner reads it in
	 * onPostExecute, and then it is set to null, so it is only valid during that window.
	 */
	private List<TextContent> tc;		
	private DB mDbHelper;
	/**
	 * account_no, password and tel are filled from the last login row, and only when the stored
	 * auth token is not "", "0" or "C"; otherwise they stay null.
	 */
	private String account_no=null;
	private String password=null;
	private TextView tx_welcome=null;
	private String tel=null,custName="";
	private Login login = null;
	/**
	 * Written in pageStart.onPreExecute before doInBackground reads it; AsyncTask runs those in
	 * that order, so the background step sees the final value.
	 */
	private boolean login_tag;
	/**
	 * Maps a category's display name to its id so the spinner's selected text can be sent as
	 * quest_type. If two categories share a name, the later id wins.
	 */
	private Map<String , String> map_queryType = new HashMap<String , String>();
	
	private ProgressDialog progressDialog = null;
	/**
	 * product_item through e_mailText are snapshots the click handler takes on the UI thread
	 * before starting a send task, so the background code reads these strings instead of touching
	 * widgets.
	 */
	private String product_item="";
	private String remark="";
	private String cust_name="";
	private String home_tel="";
	private String mobile_phone="";
	private String address="";
	private String e_mail="";
	private Editable e_mailText=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.electronic_service_install);
		
		mDbHelper = new DB(this);
		mDbHelper.open();
		
		// execute() runs onPreExecute synchronously on this thread, so the buttons are already
		// found when setListeners runs two lines later; moving setListeners above this line would
		// pass null views.
		new pageStart().execute();
		
		MyApplication.getInstance().addActivity(this);
		setListeners();
		super.onCreate(savedInstanceState);
	}
	 @Override 
	public void onDestroy() {
	    ((GlobalVariable)getApplicationContext()).clearChildLockVariable();		 
	    // Closes the helper opened in onCreate; the cursors in pageStart are closed as soon as
	    // they are read.
	    mDbHelper.close();
	    super.onDestroy();
  	}	
	
	
	
private class pageStart  extends AsyncTask<Void, Integer, String>  {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		showprogressDialog();
		getIntent().getExtras();
					
		//Widget設定	
		btn_back_page = (Button) findViewById(R.id.btn_back_page);		
		header_title= (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.text_service2);				
		edt_els_i_cust_name= (EditText) findViewById(R.id.edt_els_i_cust_name);
		edt_els_i_home_tel= (EditText) findViewById(R.id.edt_els_i_home_tel);
		edt_els_i_mobile_phone= (EditText) findViewById(R.id.edt_els_i_mobile_phone);
		edt_els_i_e_mail= (EditText) findViewById(R.id.edt_els_i_e_mail);
		edt_els_i_address= (EditText) findViewById(R.id.edt_els_i_address);
		sp_els_i_product_item= (Spinner) findViewById(R.id.sp_els_i_product_item);
		edt_els_i_remark= (EditText) findViewById(R.id.edt_els_i_remark);
		btn_els_i_send = (Button) findViewById(R.id.btn_els_i_send);
		tx_welcome = (TextView) findViewById(R.id.tv_welcome1);
		
		
		
		// Both cursors are read on the UI thread before any background work starts.
		Cursor cursor_getauth_token= mDbHelper.getAuth_profile();
		Cursor cursor_login=mDbHelper.getLogin_account();
		String auth_token="";
        // If several rows exist, the last row's first column wins; with no rows the token stays
        // "".
        while(cursor_getauth_token.moveToNext())
        {
        	auth_token =  cursor_getauth_token.getString(0);	        		
        }
		// An empty token, "0" and "C" all count as not logged in and leave the account fields
		// null.
		if(auth_token.equals("")||auth_token.equals("0"))
		{
			login_tag=false;			
		}
		else if(auth_token.equals("C"))
		{
			login_tag=false;			
		}
		else
		{
			// Columns 0, 1 and 3 of the login row give account number, password and phone; as
			// above, the last row wins.
			while(cursor_login.moveToNext())
			{
				account_no=cursor_login.getString(0);
				password=cursor_login.getString(1);
				tel=cursor_login.getString(3);
		    }
			login_tag =true;			
		}
		cursor_login.close();
		cursor_getauth_token.close();
		
		
		// A logged-in request identifies the customer by account number, so the five contact rows
		// are hidden and sendInstall sends those fields empty.
		if (login_tag==true){
			LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.rl_els_i_cust_name);
			LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.rl_els_i_home_tel);
			LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.rl_els_i_mobile_phone);
			LinearLayout linearLayout4 = (LinearLayout) findViewById(R.id.rl_els_i_e_mail);
			LinearLayout linearLayout5 = (LinearLayout) findViewById(R.id.rl_els_i_address);
			linearLayout1.setVisibility(LinearLayout.GONE);
			linearLayout2.setVisibility(LinearLayout.GONE);
			linearLayout3.setVisibility(LinearLayout.GONE);
			linearLayout4.setVisibility(LinearLayout.GONE);
			linearLayout5.setVisibility(LinearLayout.GONE);
		}
		
		
		
	}
	@Override
	protected String doInBackground(Void... params) {
		XmlParserQuestType stdXmlParserquest_type= new XmlParserQuestType(); 
		// Network call, hence in doInBackground; the result feeds the spinner and map_queryType.
		tc =stdXmlParserquest_type.getTextContent("/App_Cust_conAction.do?method=quest_typeEntity_list");
		custName="";
		//判式是否登入
		if (login_tag==true)
		{
			System.out.println("=====已登入 login_tag=true");
			// Login is built with the stored phone and password, not the account number; its
			// customer name becomes the task result.
			login = new Login(Electronic_Service_Install.this,tel,password);
			custName=login.getCustName();
			System.out.println("=====已登入 custName="+custName);	

		}
		return custName;
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Must run before tc is cleared on the next line, since createArrayAdapter2 reads tc.
		setSpinner();
		
		tc = null;
		progressDialog.dismiss();
		// A non-empty name shows e.g. "  Chen 您好！" (two leading spaces); an empty name, which is
		// also the guest case, hides the welcome line.
		if (result.toString().length()>0){
			tx_welcome.setVisibility(View.VISIBLE);
			tx_welcome.setText("  "+result+" 您好！");
			
		}
		else {
			tx_welcome.setText("");
			tx_welcome.setVisibility(View.GONE);
			
		}
	
		
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}
	
	
	
	
	//給下拉式選單選項
	private void setSpinner(){
		// Builds the adapter from tc and fills map_queryType at the same time.
		ArrayAdapter<String> adapter2 = createArrayAdapter2();
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		sp_els_i_product_item.setAdapter(adapter2);
	}

	private ArrayAdapter<String> createArrayAdapter2()
	{
		
		// Names go to the adapter in list order. For example, entries (name "A", id "1") and (name
		// "B", id "2") give arr ["A","B"] and map A→1, B→2.
		String[] arr = new String[tc.size()];
		for(int i=0;i<tc.size();i++){
			
			arr[i]=tc.get(i).getName();
			map_queryType.put(tc.get(i).getName(), tc.get(i).getId());
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arr);
		
		return adapter;
	}

	private void setListeners() {
		btn_back_page.setOnClickListener(onClickListener);
		btn_els_i_send.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent i = new Intent();;	
			Bundle b = new Bundle();	
			switch(v.getId()){
			case R.id.btn_back_page:
				finish();
			break;	
			case R.id.btn_els_i_send:
				
				// login_tag was fixed in onCreate, so the branch chosen here matches which contact
				// rows are visible.
				if(login_tag == true)
				{
					// getSelectedItem is null when the category list came back empty; "" then
					// makes sendInstall report the required-fields message without sending.
					product_item = sp_els_i_product_item.getSelectedItem() != null ? sp_els_i_product_item.getSelectedItem().toString() : "";
					remark = edt_els_i_remark.getText().toString();
					new sendInstall().execute();
				}
				else
				{
					cust_name = edt_els_i_cust_name.getText().toString();
					home_tel = edt_els_i_home_tel.getText().toString();
					mobile_phone = edt_els_i_mobile_phone.getText().toString();
					address = edt_els_i_address.getText().toString();
					product_item = sp_els_i_product_item.getSelectedItem() != null ? sp_els_i_product_item.getSelectedItem().toString() : "";
					e_mail = edt_els_i_e_mail.getText().toString();
					remark = edt_els_i_remark.getText().toString();
					// A copy of the Editable is kept because sendInstall2 passes it to Linkify, which
					// needs a Spannable rather than a String and must not change the field off the UI thread.
					e_mailText = new SpannableStringBuilder(edt_els_i_e_mail.getText());
					new sendInstall2().execute();
				}
			break;					

		}
	}

};

	/**
	 * Validates directly against the widgets and sends on the calling thread, showing a dialog for
	 * the first failing check. Each later check is gated on the earlier ones, so only one error
	 * dialog appears.
	 */
	private void send2() {
		if(edt_els_i_cust_name.getText().toString().equals("")
				||edt_els_i_home_tel.getText().toString().equals("")
				||edt_els_i_mobile_phone.getText().toString().equals("")	
				||edt_els_i_address.getText().toString().equals("")
				||sp_els_i_product_item.getSelectedItem()==null
				||sp_els_i_product_item.getSelectedItem().toString().equals(""))
		{
			new AlertDialog.Builder(Electronic_Service_Install.this)
			.setTitle(R.string.text_SentResult)
			.setMessage("請輸入所有標記(*)欄位資料")
			.setCancelable(false)
			.setNeutralButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create()
			.show();			
		}
		else
		{
			//判斷輸入欄位內容正確與否

			boolean bhome_tel=false;
			boolean bmobile_phone=false;
			boolean be_mail=false;	
			boolean send_tag=false;
			Pattern.compile("[a-zA-Z0-9]*");
			Pattern.compile("[a-zA-Z]*");
			Pattern p3 = Pattern.compile("[0-9]*");
			
			//判斷住家電話格式
			if (p3.matcher(edt_els_i_home_tel.getText().toString()).matches()&&edt_els_i_home_tel.length()>6&&edt_els_i_home_tel.length()<11) {
				
				bhome_tel=true;	
				System.out.println("住家電話格式正確");
				
			}
			else{
				new AlertDialog.Builder(Electronic_Service_Install.this)
				.setTitle(R.string.text_SentResult)
				.setMessage("住家電話輸入不正確")
				.setCancelable(false)
				.setNeutralButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
			}
			//判斷手機電話格式
			if (bhome_tel&&p3.matcher(edt_els_i_mobile_phone.getText().toString()).matches()&&edt_els_i_mobile_phone.length()==10&&edt_els_i_mobile_phone.getText().toString().startsWith("09")) {
				bmobile_phone=true;	
				System.out.println("手機電話格式正確");
				
			}
			else if (bhome_tel){
				new AlertDialog.Builder(Electronic_Service_Install.this)
				.setTitle(R.string.text_SentResult)
				.setMessage("手機電話輸入不正確")
				.setCancelable(false)
				.setNeutralButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
			   }

			if (bhome_tel&&bmobile_phone){
			if (!edt_els_i_e_mail.getText().toString().equals("")){
			    	// Here Linkify runs on the field's own Editable, so a valid address also gains
			    	// link spans in the visible text.
			    	if (!Linkify.addLinks(edt_els_i_e_mail.getText(), Linkify.EMAIL_ADDRESSES)) {

			    		new AlertDialog.Builder(Electronic_Service_Install.this)
			    		.setTitle(R.string.text_SentResult)
			    		.setMessage("E-Mail輸入不正確")
			    		.setCancelable(false)
			    		.setNeutralButton(R.string.btn_ok,
			    				new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog,
			    					int whichButton) {
			    			}
			    		}).create()
			    		.show();
			    	}			
			    	else
			    	{
			    		be_mail=true;	
			    		System.out.println("mail格式正確");
			    		
			    	}
			    }
				else
				{
					be_mail=true;	
			}
			}
			
			//判斷是否符合填寫規定，若正確則send_tag=true，準備傳送資料
			if(bhome_tel&&bmobile_phone&&be_mail)
			{
				send_tag=true;	
				System.out.println("所有資料格式正確，準備傳送資料");
			}
			else
				send_tag=false;		
			//當判斷在欄位內輸入正確資料，按下發送鈕，將所有資料傳送至網站上，並出現提示訊息
			if (send_tag)
			{
				try
				{
						// Same request as sendInstall2, but with values read from the widgets at
						// call time and cust_no left empty.
						List<TextContent> tc = new XmlParserMember().getTextContent
						("App_Cust_conAction.do?method=insert_cust_con&cust_addr="
						+URLEncoder.encode(edt_els_i_address.getText().toString(),"UTF-8").toString()
						+"&cust_name="+URLEncoder.encode(edt_els_i_cust_name.getText().toString(),"UTF-8").toString()	
						+"&cust_no="																	
						+"&e_mail="+URLEncoder.encode(edt_els_i_e_mail.getText().toString(),"UTF-8").toString()																	
						+"&memo="+URLEncoder.encode(edt_els_i_remark.getText().toString(),"UTF-8").toString()	                                         
						+"&quest_type="+map_queryType.get(sp_els_i_product_item.getSelectedItem().toString())
						+"&service_type=A"
						+"&tel_no="+URLEncoder.encode(edt_els_i_home_tel.getText().toString(),"UTF-8").toString()
						+"&tel_m="+URLEncoder.encode(edt_els_i_mobile_phone.getText().toString(),"UTF-8").toString());
						
						new AlertDialog.Builder(this)
				.setTitle(R.string.text_SentResult)
				.setMessage(tc.get(0).getMessage())
				.setCancelable(false)
				.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {		            
					}
				    }).create()
				    .show();
				}
				catch (Exception e)
				{
					System.out.println("傳送資料失敗,原因:"+e.getMessage());
					e.printStackTrace();
				}	
			}



		}
	}
	
	/**
	 * The dialog is cancelable and is dismissed in pageStart.onPostExecute once the categories and
	 * name are loaded.
	 */
	private ProgressDialog showprogressDialog() {
		
		progressDialog = ProgressDialog.show(Electronic_Service_Install.this,
			        null,
			        getResources().getString(R.string.title_progress_content),  //顯示畫面訊息
			        true
			    );
		progressDialog.setCancelable(true);
		return progressDialog;
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.electronic_service_install, menu);
		return true;
	}
	private class sendInstall extends AsyncTask<Void, Integer, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String str = "";
			// Only the category is required for a logged-in user; if it is missing, no request is
			// made and the required-fields message is returned.
			if(product_item.equals(""))
			{	
				str = "請輸入所有標記(*)欄位資料";
				
			}
			else
			{
				Pattern.compile("[a-zA-Z0-9]*");
				Pattern.compile("[a-zA-Z]*");
				Pattern.compile("[0-9]*");
				System.out.println("所有資料格式正確，準備傳送資料");

				try {
					// Contact fields are sent empty and the customer is identified by cust_no;
					// only remark is URL-encoded, and quest_type comes from the name-to-id map.
					List<TextContent> tc = new XmlParserMember().getTextContent
					("App_Cust_conAction.do?method=insert_cust_con&cust_addr="
					+""
					+"&cust_name="+""	
					+"&cust_no="+account_no																
					+"&e_mail="																	
					+"&memo="+URLEncoder.encode(remark,"UTF-8").toString()	                                         
					+"&quest_type="+map_queryType.get(product_item.toString())
					+"&service_type=A"
					+"&tel_no="
					+"&tel_m="
					);
					
					// On an exception str stays "", so onPostExecute shows the network message.
					str = tc.get(0).getMessage();
					
					System.out.println("tc.get(0).getMessage()="+tc.get(0).getMessage());
				} catch (Exception e) {
					System.out.println("傳送資料失敗,原因:"+e.getMessage());
					e.printStackTrace();
				}
			}
			
			return str;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result, meaning the request threw or returned a blank message, falls back
			// to the text_acc_exception2 string.
			new AlertDialog.Builder(Electronic_Service_Install.this)
			.setTitle(R.string.text_SentResult)
			.setMessage(result == null || result.equals("") ? getString(R.string.text_acc_exception2) : result)
			.setCancelable(false)
			.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {		            
				}
			    }).create()
			    .show();
			
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	private class sendInstall2 extends AsyncTask<Void, Integer, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String str = "";
			// Name, both phones, address and category are required; e-mail and remark may be
			// empty.
			if(cust_name.equals("")
					||home_tel.equals("")
					||mobile_phone.equals("")	
					||address.equals("")
					||product_item.equals(""))
			{	
				str = "請輸入所有標記(*)欄位資料";
				
			}
			else
			{
				// str keeps the message of the first failed check. Later checks are gated on
				// earlier successes, so a home phone error is never overwritten by a mobile phone
				// error.
				boolean bhome_tel=false;
				boolean bmobile_phone=false;
				boolean be_mail=false;	
				boolean send_tag=false;
				Pattern.compile("[a-zA-Z0-9]*");
				Pattern.compile("[a-zA-Z]*");
				Pattern p3 = Pattern.compile("[0-9]*");
	
				//判斷住家電話格式
				if (p3.matcher(home_tel).matches()&&home_tel.length()>6&&home_tel.length()<11) {
					
					bhome_tel=true;	
					System.out.println("住家電話格式正確");
					
				}
				else{
					str = "住家電話輸入不正確";
				}
				//判斷手機電話格式
				if (bhome_tel&&p3.matcher(mobile_phone).matches()&&mobile_phone.length()==10&&mobile_phone.startsWith("09")) {
					bmobile_phone=true;	
					System.out.println("手機電話格式正確");
					
				}
				else if (bhome_tel){
					str = "手機電話輸入不正確";
				   }

				if (bhome_tel&&bmobile_phone){
				// E-mail is optional, and an empty one passes. Linkify.addLinks returns true only
				// if it finds an e-mail address in the text. It also adds link spans to that
				// copy, not to the field.
				if (!e_mail.equals("")){
				    	if (!Linkify.addLinks(e_mailText, Linkify.EMAIL_ADDRESSES)) {

				    		str = "E-Mail輸入不正確"; 
				    	}			
				    	else
				    	{
				    		be_mail=true;	
				    		System.out.println("mail格式正確");
				    		
				    	}
				    }
					else
					{
						be_mail=true;	
				}
				}

	//判斷是否符合填寫規定，若正確則send_tag=true，準備傳送資料
				if(bhome_tel&&bmobile_phone&&be_mail)
				{
					send_tag=true;	
					System.out.println("所有資料格式正確，準備傳送資料");
					try
					{	
							// Every free-text value is URL-encoded as UTF-8; cust_no is sent empty
							// because a guest has no account number.
							List<TextContent> tc = new XmlParserMember().getTextContent
							("App_Cust_conAction.do?method=insert_cust_con&cust_addr="
							+URLEncoder.encode(address,"UTF-8").toString()
							+"&cust_name="+URLEncoder.encode(cust_name,"UTF-8").toString()	
							+"&cust_no="																	
							+"&e_mail="+URLEncoder.encode(e_mail,"UTF-8").toString()						
							+"&memo="+URLEncoder.encode(remark,"UTF-8").toString()	                                         
							+"&quest_type="+map_queryType.get(product_item)
							+"&service_type=A"
							+"&tel_no="+URLEncoder.encode(home_tel,"UTF-8").toString()
							+"&tel_m="+URLEncoder.encode(mobile_phone,"UTF-8").toString());
							
							// Only the first returned entry's message is shown. If the request
							// throws, str stays "" and the dialog shows the network message.
							str = tc.get(0).getMessage();
					}
					catch (Exception e)
					{
						System.out.println("傳送資料失敗,原因:"+e.getMessage());
						e.printStackTrace();
					}	
				}
	
				else
					send_tag=false;		
			}
			return str;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Shows the validation message, the server's reply or, for an empty result, the
			// text_acc_exception2 fallback. The dialog cannot be dismissed by Back and only closes
			// with OK.
			new AlertDialog.Builder(Electronic_Service_Install.this)
			.setTitle(R.string.text_SentResult)
			.setMessage(result == null || result.equals("") ? getString(R.string.text_acc_exception2) : result)
			.setCancelable(false)
			.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {		            
				}
			    }).create()
			    .show();
			
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}

}
