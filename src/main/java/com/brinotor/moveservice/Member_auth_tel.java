/*
 * Lets a user pick a mobile number and password for an account, based on registration data already
 * stored on the device, and sends them in a request built by XmlParserMember. On start, pageStart
 * binds the views and listeners on the UI thread, then reads the stored registration row in the
 * background and may prefill the number. A submit click runs the field checks in the click
 * listener, and only when all pass does xml2 call xml(). xml() picks the query parameters from the
 * register_* fields and passes the first returned message to deter on the UI thread. Both deter
 * and the cancel button rewrite the stored flow value through mDbHelper before starting the next
 * activity and finishing this one.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.xml.MemTextContent;
import com.brinotor.moveservice.xml.XmlParserMember;

import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public class Member_auth_tel extends Activity {
	/**
	 * Holds the parsed reply of the last request; only the message of element 0 is read.
	 */
	private List<MemTextContent> 		tc = null;
	/**
	 * Built at field init with this activity, opened in onCreate and closed in onDestroy, so every
	 * call below happens between those two.
	 */
	private com.brinotor.moveservice.lib.DB	mDbHelper = new com.brinotor.moveservice.lib.DB(this);
			
	private Button button_auth_tel = null;
	private Button button_auth_cancel = null;
	/**
	 * One Intent reused for every navigation; only its target class is reset before each
	 * startActivity.
	 */
	private Intent intent = new Intent();	
	private Bundle bundle = new Bundle();
	private EditText edt_tel = null;//門號
	private EditText edt_pwd = null;//密碼
	private EditText edt_pwd2= null;
	private TextView header_title = null;
	/**
	 * Whole-string match, so the password may hold only ASCII letters and digits: "abc123" passes,
	 * "abc-123" fails.
	 */
	Pattern pstr = Pattern.compile("[a-zA-Z0-9]*");
	Pattern pa_z = Pattern.compile("[a-zA-Z]*");
	Pattern p0_9 = Pattern.compile("[0-9]*");
	
	/**
	 * Together with register_value2 and register_type, filled by getRegisterdata and read by xml()
	 * to choose and fill the query parameters.
	 */
	private String register_value1	= null;//cust_no、work_no、cust_cname、old_Account_eail
	private String register_value2	= null;//idNumber、tel、work_emp_no、old_Account_password
	private String register_type 	= null;//決定 xml() 送出的 searchType：2→1、1→2、3→3、0→4、5→5
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_auth_tel);        
		mDbHelper.open();
		// execute() runs onPreExecute at once on this thread, so the views are bound before the
		// background read can post its prefill.
		new pageStart().execute();
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}
	//sql close
	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}	
	
	private class pageStart extends AsyncTask<Void,Integer,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Must precede doInBackground: getRegisterdata posts a runnable that writes to
			// edt_tel, which findviews assigns.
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
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	//關聯物件
	private void findviews(){
		button_auth_tel = (Button)findViewById(R.id.button_auth_tel);
		button_auth_cancel = (Button)findViewById(R.id.button_auth_cancel);	    	
		edt_tel = (EditText)findViewById(R.id.edt_tel);	    
		edt_pwd = (EditText)findViewById(R.id.edt_pwd);
		edt_pwd2 = (EditText)findViewById(R.id.edt_pwd2);
		header_title = (TextView)findViewById(R.id.header_title);  
		header_title.setText("用戶帳號密碼申請");
	}
	
	 /**
	  * Runs on the background thread of pageStart; if the cursor has several rows the fields keep
	  * the last row, and with no rows they stay null.
	  */
	 public void getRegisterdata(){//取得註冊資料
			try {
	       	 	Cursor c=mDbHelper.getRegister_data();
	       	 	while(c.moveToNext()){
	       	 		register_value1 = c.getString(0);//取得register_data 內容       	 	
	       	 		register_value2 = c.getString(1);
	       	 		register_type 	= c.getString(2);
	       	 	}
	       	 	c.close();
	       	 	// called from doInBackground: the field is set on the UI thread
	       	 	runOnUiThread(new Runnable() { public void run() {
	       	 	// Prefill only for type "0" or "1" and a value that looks like a mobile number,
	       	 	// e.g. "0912345678" (10 chars, starts "09"); "212345678" is left out.
	       	 	if(register_type!=null && register_type.equals("0") && register_value2.startsWith("09") && register_value2.length()==10){
	       	 		edt_tel.setText(register_value2);
	       	 	}
	       	 	
	       	 	if(register_type!=null && register_type.equals("1") && register_value2.startsWith("09") && register_value2.length()==10){
	       	 		edt_tel.setText(register_value2);
	       	 	}
	       	 	}});
	       	 	System.out.println("data:"+register_value1+register_type);
	       	 	
			} catch (Exception e) {    		    
				System.out.println("~~~Exception: "+e);	    		
			}
		}
	
	private void setListeners() {
		button_auth_tel.setOnClickListener(onClickListener); 
		button_auth_cancel.setOnClickListener(onClickListener);	
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				// Cancel stores flow "0", clears the registration data, then returns to
				// Member_select_auth.
				case R.id.button_auth_cancel:
				insertsqlite("0");
				intent.setClass(Member_auth_tel.this, Member_select_auth.class);
				startActivity(intent);
					finish();
					break;   
				case R.id.button_auth_tel:
					// Checks run in a fixed order and stop at the first failure, each with its own
					// dialog: empty fields, number format, password length, character set, then
					// match.
					if(edt_tel.getText().toString().equals("")||edt_pwd.getText().toString().equals("")||edt_pwd2.getText().toString().equals(""))
	        		{
						new AlertDialog.Builder(Member_auth_tel.this).setTitle(R.string.text_SentResult)
                        .setMessage(R.string.text_import_all_data).setCancelable(false)
                        .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
					}else{
						// The || short-circuits, so substring(0,2) is reached only when the text
						// is exactly 10 chars long; a 1-char entry cannot throw here.
						if ((edt_tel.getText().toString().length() != 10) || (!edt_tel.getText().toString().substring(0,2).equals("09")))
						{
							new AlertDialog.Builder(Member_auth_tel.this).setTitle(R.string.text_SentResult)
							.setMessage("手機號碼輸入不正確").setCancelable(false)
							.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
						}else{   
								// Accepts 6 to 8 characters inclusive: length 5 or 9 shows the
								// dialog, lengths 6, 7 and 8 go on.
								if(edt_pwd.getText().length()<6||edt_pwd.getText().length()>8)
								{System.out.println("非大於六碼");
								new AlertDialog.Builder(Member_auth_tel.this).setTitle(R.string.text_SentResult)
								.setMessage("密碼設定需要六碼以上，小於等於八碼").setCancelable(false)
								.setNeutralButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create().show();
								}
								else{
									if(!pstr.matcher(edt_pwd.getText().toString()).matches()){
										new AlertDialog.Builder(Member_auth_tel.this).setTitle(R.string.text_SentResult)
				        				.setMessage("密碼設定格式不正確").setCancelable(false)
				        				.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				        					public void onClick(DialogInterface dialog, int which) {
				        					}
				        				}).create().show();
									}else{
										if(!edt_pwd.getText().toString().equals(edt_pwd2.getText().toString()))
										{
											new AlertDialog.Builder(Member_auth_tel.this).setTitle(R.string.text_SentResult)
					        				.setMessage("設定密碼與再輸入密碼不相符").setCancelable(false)
					        				.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					        					public void onClick(DialogInterface dialog, int which) {
					        					}
					        				}).create().show();
										}else{
								            // Started only after every check passes; the request
								            // and its result dialog all happen inside xml().
								            new xml2().execute();
										}						
									}
								}
					       }				
					}
				break;
			}  		
		}
	};
	
	/**
	 * Its result field is assigned only at declaration, so doInBackground always returns "" and
	 * onPostExecute does nothing with it.
	 */
	private class xml2 extends AsyncTask<Void,Integer,String>{
		String result = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			xml();	
			return result;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}		
	}

    /**
     * Runs off the UI thread; each branch sends the same phone and password fields plus two
     * type-specific values from the stored row.
     */
    protected void xml(){
        try {        
        	// A null register_type makes this equals throw; the outer catch only prints the stack
        	// trace, so no dialog appears.
        	if(register_type.equals("2"))
        	{
        		tc = new XmlParserMember().getTextContent(
        		"Cloud_Account_ProcessAction.do?"+
        		"method=input_phone"+
        		"&searchType=1"+
        		"&cust_no="+URLEncoder.encode(register_value1, "UTF-8")+
        		"&idNumber="+URLEncoder.encode(register_value2, "UTF-8")+
        		"&phone="+URLEncoder.encode(edt_tel.getText().toString(), "UTF-8").toString()+
        		"&account_password="+URLEncoder.encode(edt_pwd.getText().toString(), "UTF-8").toString()+
        		"&confirm="+URLEncoder.encode(edt_pwd2.getText().toString(), "UTF-8").toString()
       		);
        	}	
        		     	
        	if(register_type.equals("1"))
        	{
        		tc = new XmlParserMember().getTextContent(
        		"Cloud_Account_ProcessAction.do?"+
        		"method=input_phone"+
        		"&searchType=2"+
        		"&cust_no="+URLEncoder.encode(register_value1, "UTF-8")+
        		"&tel="+URLEncoder.encode(register_value2, "UTF-8")+
        		"&phone="+URLEncoder.encode(edt_tel.getText().toString(), "UTF-8").toString()+
        		"&account_password="+URLEncoder.encode(edt_pwd.getText().toString(), "UTF-8").toString()+
        		"&confirm="+URLEncoder.encode(edt_pwd2.getText().toString(), "UTF-8").toString()
       		);	
        	}
        	if(register_type.equals("3"))
        	{
        		tc = new XmlParserMember().getTextContent(
        		"Cloud_Account_ProcessAction.do?"+
        		"method=input_phone"+
        		"&searchType=3"+
        		"&work_no="+URLEncoder.encode(register_value1, "UTF-8")+
        		"&work_emp_no="+URLEncoder.encode(register_value2, "UTF-8")+
        		"&phone="+URLEncoder.encode(edt_tel.getText().toString(), "UTF-8").toString()+
        		"&account_password="+URLEncoder.encode(edt_pwd.getText().toString(), "UTF-8").toString()+
        		"&confirm="+URLEncoder.encode(edt_pwd2.getText().toString(), "UTF-8").toString()
       		);	
        	}
        	
        	if(register_type.equals("0"))
        	{
        		tc = new XmlParserMember().getTextContent(
        		"Cloud_Account_ProcessAction.do?"+
        		"method=input_phone"+
        		"&searchType=4"+
        		"&cust_cname="+URLEncoder.encode(register_value1,"UTF-8").toString()+
        		"&tel="+URLEncoder.encode(register_value2, "UTF-8")+
        		"&phone="+URLEncoder.encode(edt_tel.getText().toString(), "UTF-8").toString()+
        		"&account_password="+URLEncoder.encode(edt_pwd.getText().toString(), "UTF-8").toString()+
        		"&confirm="+URLEncoder.encode(edt_pwd2.getText().toString(), "UTF-8").toString()
       		);	
        	}
        	
        	// If register_type matches none of the branches, tc keeps its earlier value; while
        	// still null, tc.get(0) below throws into the same catch.
        	if(register_type.equals("5"))
        	{
        		tc = new XmlParserMember().getTextContent(
                        "Cloud_Account_ProcessAction.do?"+
                        "method=input_phone"+
                        "&searchType=5"+
                        "&&old_Account_eail="+URLEncoder.encode(register_value1, "UTF-8")+
                        "&old_Account_password="+URLEncoder.encode(register_value2, "UTF-8")+
                        "&phone="+URLEncoder.encode(edt_tel.getText().toString(), "UTF-8").toString()+
                        "&account_password="+URLEncoder.encode(edt_pwd.getText().toString(), "UTF-8").toString()+
                        "&confirm="+URLEncoder.encode(edt_pwd2.getText().toString(), "UTF-8").toString()
                    );
                
            }
    		System.out.print("============tc.get(0).getMessage()="+tc.get(0).getMessage());
    		// Read here on the worker thread and captured as final so the UI runnable uses this
    		// exact value.
    		final String message = tc.get(0).getMessage();
    		//對話框須在主執行緒建立
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				try {
    					deter(message);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		});
        	
        } catch (Exception e){
        	e.printStackTrace();
        	}
    }
    
    /**
     * Codes "0" to "3" each have an action; any other message leaves the screen as it is with no
     * feedback.
     */
    private void deter(String s){
    	if(s.equals("0"))//成功，進入驗證碼頁
    	{
        		// Storage is updated before leaving, so Member_auth_code starts with flow "2" and
        		// the new number saved.
        		insertsqlite();
        	intent.setClass(Member_auth_tel.this, Member_auth_code.class);
			startActivity(intent);
				finish();
    		}
    	if(s.equals("1"))//失敗
    	{
    		new AlertDialog.Builder(Member_auth_tel.this).setTitle(R.string.text_SentResult)
            .setMessage("失敗").setCancelable(false)
            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
               }
           }).create().show();
    	}
    	if(s.equals("2"))//門號重複
    	{
    		System.out.print("2============="+"門號已申請過了");
    		new AlertDialog.Builder(Member_auth_tel.this).setTitle(R.string.text_SentResult)
            .setMessage("門號已申請過了").setCancelable(false)
            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
               }
           }).create().show();
    	}
    	if(s.equals("3"))//超過三次
    	{
    		 new AlertDialog.Builder(Member_auth_tel.this).setTitle(R.string.text_SentResult)
             .setMessage("超過三次").setCancelable(false)
             .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();            	
    	}
    } 
    
  //返回流程：寫入指定流程值並清除註冊資料
    private void insertsqlite(String s){		
        // If any step throws, transactionSuccessful is skipped while endTransaction still runs in
        // finally; the error is only printed.
        mDbHelper.beginTransaction();
    	try {
    		mDbHelper.deleteRegister_flow();
            mDbHelper.insertRegister_flow(s);
            // Clears the stored registration row, so a later getRegisterdata on this screen finds
            // no data to prefill.
            mDbHelper.deleteRegister_data();
    		mDbHelper.transactionSuccessful();
    	} 
        catch (Exception e) 
        {
        	System.out.println("Exception: " + e);
    	} finally {
    		mDbHelper.endTransaction();
    		}
    }	
    
    //流程設為"2"，儲存門號及密碼
    private void insertsqlite(){		
        mDbHelper.beginTransaction();
    	try {
    		mDbHelper.deleteRegister_flow();
            // Deletes the earlier phone entry before inserting, so at most one number and password
            // pair comes from this screen.
            mDbHelper.deleteRegister_data_phone();
    		mDbHelper.insertRegister_flow("2");
            // Values are trimmed before storing; the checks in onClick ran on the untrimmed text.
            mDbHelper.insertRegister_data_phone(edt_tel.getText().toString().trim(), edt_pwd.getText().toString().trim(),edt_pwd2.getText().toString().trim());
    		mDbHelper.transactionSuccessful();
    	} 
        catch (Exception e)
        {
        	System.out.println("Register_flow!");
        	System.out.println("Exception: " + e);
    	} finally {
    		mDbHelper.endTransaction();
    		}
    }
}
