/*
 * Runs the member login screen. On creation it binds the header, input fields and buttons, and
 * reads stored registration values from the local database off the main thread. The login and scan
 * buttons share one validation path: the first field must hold either a mobile number or an email
 * address, and then doLogin starts. doLogin gets a status string in the background and passes it
 * to deterlogin, which shows an alert, offers the Member_device2 screen, or records the login in
 * the shared GlobalVariable and closes. The register button instead picks the next registration
 * screen from a stored flow value, and the database helper is open from onCreate to onDestroy.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.lib.MyApplication;

import java.util.regex.Pattern;

public class Member_login extends Activity {
	private EditText edt_tel=null;
	private EditText edt_pwd=null; 
	/**
	 * Constructed with this activity but only usable after open() in onCreate; every query below
	 * relies on that.
	 */
	private DB mDbHelper=new DB(this);
	private String email="";
	private String register_value1="";
	private String register_value2="";
	private String register_type="";
	/**
	 * Because of the star it also matches a string with no digits at all, so check_telNumber
	 * relies on its own length test of 10 to reject short input.
	 */
	Pattern digitsPattern = Pattern.compile("[0-9]*"); // 判斷是數字
	private String status="";
	private String custName="";
	private Login login=null;
	/**
	 * Shared by regist_onClickListener and intent(), so an extra put by the former travels with
	 * the activity that intent() starts.
	 */
	private Intent intent=new Intent();
	private TextView title=null;
	private Button btn_login=null;
	private Button btn_qrcode=null;
	private Button btn_regist=null;
	private Button btn_back=null;
	/**
	 * Holds the application object cast to GlobalVariable; deterlogin writes the login result into
	 * it, where it outlives this activity.
	 */
	GlobalVariable globalVariable=null;
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since the framework rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_login);
		mDbHelper.open();
		globalVariable=(GlobalVariable)getApplicationContext();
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
	   /**
	    * Binds views on the UI thread in onPreExecute, then loads registration data in
	    * doInBackground so the database reads do not block the screen; nothing is returned or
	    * shown afterwards.
	    */
	   private class pageStart extends AsyncTask<Void, Integer, String> {
		 
	    	@Override
	        protected void onPreExecute(){
	            super.onPreExecute();
		    	//建立按鈕及輸入欄位
	            btn_login=(Button)findViewById(R.id.btn_member_login);
	            btn_qrcode=(Button)findViewById(R.id.btn_qrcode);
	            btn_regist=(Button)findViewById(R.id.btn_member_regist);
	            btn_back=(Button)findViewById(R.id.lo_btn_back);
	            btn_back.setVisibility(View.VISIBLE);
	            
	            edt_tel=(EditText)findViewById(R.id.edt_member_login_tel);
	            edt_pwd=(EditText)findViewById(R.id.edt_member_login_pwd); 
	            title=(TextView)findViewById(R.id.header_title);
	            title.setText(getResources().getString(R.string.pagetitle_login));
				//綁定登入按鈕
				btn_login.setOnClickListener(Login_onClickListener);
				//綁定掃描按鈕
				btn_qrcode.setOnClickListener(qrcode_onClickListener);
				//綁定註冊按鈕
				btn_regist.setOnClickListener(regist_onClickListener);
				//綁定上一頁按鈕
				btn_back.setOnClickListener(back_onClickListener);
				//上一頁按鈕文字
				btn_back.setText("離開");
	        }
	        @Override
	        protected String doInBackground(Void... params) {
	        	// The email read and the other registration read are independent, and each catches
	        	// and prints its own failure.
	        	getRegisteremail();
	    		getRegisterdata();
	            return null;
	        }
	        
	        /**
	         * Reads columns 0 to 2 of every row but keeps only the last row's values; with no rows
	         * the three fields keep their initial values. Any exception, including a failed query,
	         * is printed and otherwise ignored.
	         */
	        protected void getRegisterdata() {
				try {
					Cursor c=mDbHelper.getRegister_data();
					while(c.moveToNext()){
						register_value1=c.getString(0);
						register_value2=c.getString(1);
						register_type=c.getString(2);
					}
					c.close();
					System.out.println("data:"+register_value1+register_value2+register_type);
				} catch (Exception e) {
				System.out.println("Exception: " + e);
				}
			}
	    	//取得註冊email
			private void getRegisteremail() {
			try {
				// As above, the last row wins; if the cursor has no rows email keeps its initial
				// value.
				Cursor c=mDbHelper.getRegister_data_email();
				while(c.moveToNext()){
					email=c.getString(0);
				}
				c.close();
				System.out.println("email"+email);
			} catch (Exception e) {
			System.out.println("Exception: " + e);
			}	
	}
	        @Override
	        protected void onProgressUpdate(Integer... progresses) {
	            super.onProgressUpdate(progresses);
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
	   private OnClickListener back_onClickListener =new OnClickListener(){
		   @Override
		   public void onClick(View v){
			    finish();
		   }
	   };
	   
	    //註冊
		private OnClickListener regist_onClickListener =new OnClickListener(){
			  @Override
			  public void onClick(View v){
				  // Forwards the marker only when this screen was itself opened with it, storing 0
				  // as its value on the shared intent.
				  if (getIntent().hasExtra("CHECK_RELEASE_ACTIVITY")) {
                      intent.putExtra("CHECK_RELEASE_ACTIVITY", 0);
				  }
				  intent();
			  }
		  };
		
		/**
		 * Chooses the next registration screen from the flow column. The last row read wins, and
		 * flow falls back to "0" when there are no rows or the query throws. "1" opens
		 * Member_auth_tel, "2" Member_auth_code, "3" Member_auth_email, "4" Member_auth_emailcode,
		 * and both "0" and "5" open Member_select_auth; any other value starts nothing. For
		 * example, a stored "3" starts Member_auth_email.
		 */
		protected void intent() {
			String flow="0";
			try {
				 System.out.println("flowinter");
				Cursor c=mDbHelper.getRegister_flow();
				while(c.moveToNext()){
					flow=c.getString(0);
	                System.out.println("flow"+flow);
				}
				c.close(); 
	        } catch (Exception e) {
				System.out.println("Exception: "+e);
				flow="0";
			}
			if(flow.equals("1")){
				intent.setClass(Member_login.this, Member_auth_tel.class);
				startActivity(intent);
			}
			if(flow.equals("2")){
				intent.setClass(Member_login.this, Member_auth_code.class);
				startActivity(intent);
			}
			if(flow.equals("3")){
				intent.setClass(Member_login.this, Member_auth_email.class);
				startActivity(intent);
			}
			if(flow.equals("4")){
				intent.setClass(Member_login.this, Member_auth_emailcode.class);
				startActivity(intent);
			}
			if(flow.equals("5")){
				intent.setClass(Member_login.this, Member_select_auth.class);
				startActivity(intent);
			}
			if(flow.equals("0")){
				intent.setClass(Member_login.this, Member_select_auth.class);
				startActivity(intent);
			}
		}
	    
	    //登入
	  	private OnClickListener Login_onClickListener =new OnClickListener(){
	  	  @Override
	  	  public void onClick(View v){
	  		 // Both fields must be non-empty before any format check; otherwise only the alert in
	  		 // the final else branch is shown.
	  		 if(!edt_tel.getText().toString().equals("") &&
						 !edt_pwd.getText().toString().equals("")){
		  		
		  		 // Input with no "@" is treated as a mobile number and must pass check_telNumber,
		  		 // which shows its own alert on failure. Input containing "@" must match the
		  		 // platform email pattern.
		  		 if(edt_tel.getText().toString().indexOf("@") ==-1){
		  			 	if(check_telNumber(edt_tel.getText().toString())){
		  			 		new doLogin().execute();
		  			 	}
		  		 }else{
		  				if(Patterns.EMAIL_ADDRESS.matcher(edt_tel.getText().toString()).matches()){
		  					System.out.println("=================do Login ....");
		  					new doLogin().execute();
		  				}
		  				else{
		  					new AlertDialog.Builder(Member_login.this)
		  					.setTitle(R.string.text_SentResult)
		  					.setMessage("mail輸入格式不正確")
		  					.setCancelable(false)
		  					.setNeutralButton("OK",
		  							new DialogInterface.OnClickListener() {
		  						public void onClick(DialogInterface dialog,int id) {	
		  						}
		  					}).create().show();  	
		  					}
		  		  }
		  		} else {
	  			new AlertDialog.Builder(Member_login.this)
	  			.setTitle(R.string.text_SentResult)
	  			.setMessage(R.string.text_import_all_data)
	  			.setCancelable(false)
	  			.setNeutralButton(R.string.btn_ok,
	  					new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog,int id) {	
	  				}
	  			}).create().show();
	  		}
	  	  }
	  	};    
	   
	   //掃描鍵
	  	private OnClickListener qrcode_onClickListener =new OnClickListener(){
	  	  @Override
	  	  public void onClick(View v){
	  		 // Same validation and login path as Login_onClickListener, line for line.
	  		 if(!edt_tel.getText().toString().equals("") &&
						 !edt_pwd.getText().toString().equals("")){
		  		
		  		 if(edt_tel.getText().toString().indexOf("@") ==-1){
		  			 	if(check_telNumber(edt_tel.getText().toString())){
		  			 		new doLogin().execute();
		  			 	}
		  		 }else{
		  				if(Patterns.EMAIL_ADDRESS.matcher(edt_tel.getText().toString()).matches()){
		  					System.out.println("=================do Login ....");
		  					new doLogin().execute();
		  				}
		  				else{
		  					new AlertDialog.Builder(Member_login.this)
		  					.setTitle(R.string.text_SentResult)
		  					.setMessage("mail輸入格式不正確")
		  					.setCancelable(false)
		  					.setNeutralButton("OK",
		  							new DialogInterface.OnClickListener() {
		  						public void onClick(DialogInterface dialog,int id) {	
		  						}
		  					}).create().show();  	
		  					}
		  		  }
		  		} else {
	  			new AlertDialog.Builder(Member_login.this)
	  			.setTitle(R.string.text_SentResult)
	  			.setMessage(R.string.text_import_all_data)
	  			.setCancelable(false)
	  			.setNeutralButton(R.string.btn_ok,
	  					new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog,int id) {	
	  				}
	  			}).create().show();
	  		}
	  	  }
	  	};    
		
	   //非同步登入
		 private class doLogin extends AsyncTask<Void, Integer, String> {
			Boolean noMessage = false;
			
		    	@Override
		        protected void onPreExecute(){
		            super.onPreExecute();
		            //登入
		            login = new Login(Member_login.this,
		    				edt_tel.getText().toString(),
		    				edt_pwd.getText().toString());
		        }

				@Override
				protected String doInBackground(Void... params) {
					System.out.println("=================login ....1");
					// Also stored in the activity's status field, so the last result remains after
					// the task ends.
					status=login.getLoginStatus();
					System.out.println("=================login ....2"+custName);	
					return status;
				}
				
				@Override
				protected void onProgressUpdate(Integer... progresses) {
				    super.onProgressUpdate(progresses);
				}	
				
				 @Override
			     protected void onPostExecute(String result) {
				            super.onPostExecute(result);
			            	System.out.println("=================已 login");
				            deterlogin(result);
				        }
			
			    
				  @Override
			        protected void onCancelled() {
			            super.onCancelled();
			        }
			}
		
	    /**
	     * Accepts only a 10-character digit string starting with "09". For example, "0912345678"
	     * returns true, while "0812345678" and the nine-digit "091234567" return false. Each
	     * failing branch shows the same format alert before returning false, so callers only need
	     * to skip the login.
	     */
	    protected Boolean check_telNumber(String tel) {// 判斷電話為全數字為10碼
			if (digitsPattern.matcher(tel.toString()).matches()) {
				if (tel.toString().length() == 10) {
					if (tel.toString().substring(0, 2).equals("09")) {
						return true;
					} else {
						new AlertDialog.Builder(Member_login.this)
								.setTitle(R.string.text_SentResult)
								.setMessage("手機輸入格式不正確")
								.setCancelable(false)
								.setNeutralButton(R.string.btn_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// do nothing
											}
										}).create().show();
						return false;
					}
				} else {
					new AlertDialog.Builder(Member_login.this)
							.setTitle(R.string.text_SentResult)
							.setMessage("手機輸入格式不正確")
							.setCancelable(false)
							.setNeutralButton(R.string.btn_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// do nothing
										}
									}).create().show();
					return false;
				}
			} else {
				new AlertDialog.Builder(Member_login.this)
						.setTitle(R.string.text_SentResult)
						.setMessage("手機輸入格式不正確")
						.setCancelable(false)
						.setNeutralButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// do nothing
									}
								}).create().show();
				return false;
			}
		}
	    
		// 判斷是否讓使用者登入
	    protected void deterlogin(String deter_loginStatus) {
			System.out.println("=============status:"+deter_loginStatus);
			if( deter_loginStatus==null||deter_loginStatus.equals("") ){
                new AlertDialog.Builder(Member_login.this)
                .setTitle(R.string.text_remind)
                .setMessage(R.string.text_acc_exception2)
                .setCancelable(true)
                .setNeutralButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog,int id) {    
                     }
                 }).create().show();
         }
	    
			else if(deter_loginStatus.equals("0")||
					deter_loginStatus.equals("C")
					){

					if(deter_loginStatus.equals("C")){
						
						  new AlertDialog.Builder(Member_login.this)
					        .setTitle(R.string.text_SentResult)
					        .setMessage(R.string.text_device_restrict_unregest)
					        .setCancelable(true)
					        .setPositiveButton(R.string.btn_ok,
					                new DialogInterface.OnClickListener() {
					             public void onClick(DialogInterface dialog,int id) {
					            	// 結束目前的Activity
					            		startActivity(new Intent(Member_login.this, Member_device2.class).putExtra("edt_tel", edt_tel.getText().toString()).putExtra("edt_pwd", edt_pwd.getText().toString()));
					            		finish();    
					             }
					          })
					          .setNeutralButton(R.string.btn_cancel,
					                  new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog,int id) {
					            	   // do nothing
					               }
					           }).create().show();
						  
					}
						else if(deter_loginStatus.equals("0")){
			        new AlertDialog.Builder(Member_login.this)
					.setTitle(R.string.text_SentResult)
					.setMessage(R.string.text_acc_exception)
					.setCancelable(true)
					.setNeutralButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {	
						}
					}).create().show();
				}
			}else{
				// These fields live on the application object, so they keep their values after the
				// finish below.
				globalVariable.loginStatus="1";
				globalVariable.deter_loginStatus=deter_loginStatus;
				globalVariable.login_tag=true;
				globalVariable.loginchange=true;
				
				// Both branches finish the screen; the marker only changes what is printed.
				if (getIntent().hasExtra("CHECK_RELEASE_ACTIVITY")) {
					System.out.println("333=============");
					finish();
				} else {
					finish();
				}
			}
		}
			
}
