/*
 * Login hub screen with routes to member login, a registration flow chosen from the local
 * database, a notes page, exit, and a QR-code login. In the QR path, the click handler checks
 * camera permission and starts a ZXing scan. onActivityResult pulls a value into mac, and
 * getLoginData fetches account JSON for it from a fixed server into login_tel and login_pwd.
 * doLogin passes those to Login and hands the returned status to deterlogin. Each AsyncTask starts
 * the next only from its UI-thread callbacks, so the shared fields written in one step are set
 * before the next reads them.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.brinotor.moveservice.Json.Json_login;
import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.GlobalVariable;
import com.brinotor.moveservice.lib.Login;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginPage extends Activity {
	
	private Button img_btn_qrcode = null;
	private Button img_btn_login = null;
	private Button button_login   = null;
	private Button button_qrcode   = null;
	private Button button_register = null;
	private Button button_ask = null;
	private Button button_exit = null;
	/**
	 * One Intent is reused for every navigation, so an extra added earlier, such as
	 * CHECK_RELEASE_ACTIVITY, is still present on later launches from this page.
	 */
	private Intent intent = new Intent();

	/**
	 * Filled by getLoginData from the server reply, then read by doLogin and by the "C" branch of
	 * deterlogin.
	 */
	private String login_tel = "";
	private String login_pwd = "";
	
	/**
	 * Created during field initialisation but opened only in onCreate, before any click handler
	 * can read the registration flow.
	 */
	private DB mDbHelper = new DB(this);
	Bitmap mBitmap =null;
	
	/**
	 * Value taken from the scanned QR code; it is URL-encoded into the account request path.
	 */
	private String mac = "";
	private Login login = null;
	/**
	 * Written on doLogin's background thread; deterlogin receives the same value as its argument.
	 */
	private String status = "";
	GlobalVariable globalVariable = null;
	
	private List<Json_login> json_login = new ArrayList<Json_login>();
	
	private String surl_qr = "";

	private ImageView view_teach = null;
	private BitmapDrawable   bk_mBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_page);
		mDbHelper.open();
		// View binding and listener setup happen in pageStart.onPreExecute, which runs on the UI
		// thread right here, before this method returns.
		new pageStart().execute();
	}

	private void findviews() {
		globalVariable = (GlobalVariable)getApplicationContext();
		view_teach = (ImageView)findViewById(R.id.view_teach);
		img_btn_qrcode = (Button)findViewById(R.id.img_btn_qrcode);
		img_btn_login = (Button)findViewById(R.id.img_btn_login);
		button_login   = (Button)findViewById(R.id.button_login);
		button_qrcode   = (Button)findViewById(R.id.button_qrcode);
		button_register = (Button)findViewById(R.id.button_register);
		button_ask = (Button)findViewById(R.id.button_ask);
		button_exit = (Button)findViewById(R.id.button_exit);
	}
	
	private void setListeners() {
		img_btn_qrcode.setOnClickListener(onClickListener);
		img_btn_login.setOnClickListener(onClickListener);
		button_login.setOnClickListener(onClickListener);
		button_qrcode.setOnClickListener(onClickListener);
		button_register.setOnClickListener(onClickListener);
		button_ask.setOnClickListener(onClickListener);
		button_exit.setOnClickListener(onClickListener);
	}
	
	
	
/**
 * Decodes the large login image off the main thread; onPostExecute shows it on the UI thread once
 * decoding finishes.
 */
private class pageStart extends AsyncTask<Void, Integer, String> {
		
		@Override
		protected void onPreExecute() {
    		super.onPreExecute();
    		findviews();
    		setListeners();
    	}
		
		@Override
		protected String doInBackground(Void... params) {
			
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login);
			
			return null;
		}
		
		// 將執行結果傳回
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			view_teach.setImageBitmap(mBitmap);
			
		}
	}
	
	/**
	 * Opens a blocking HTTP connection and decodes the whole stream into a Bitmap. It must not run
	 * on the main thread, and it returns null on IOException.
	 */
	public static Bitmap getBitmapFromURL(String imageUrl) {
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each image button shares a case with its text button, so both trigger the same
			// action.
			switch(v.getId()){
			
				//點選Menu，進入下一個頁面
				case R.id.img_btn_login:
				case R.id.button_login:{
					intent.setClass(LoginPage.this, Member_login.class);
					startActivity(intent);
					// Finishing removes this page from the back stack once Member_login opens.
					finish();
					break;
				}
				case R.id.img_btn_qrcode:
				case R.id.button_qrcode:{
					//檢查如果相機的權限已經被開啟，則直接開啟Scan功能
					if(getPackageManager().checkPermission(android.Manifest.permission.CAMERA, BuildConfig.APPLICATION_ID) == PackageManager.PERMISSION_GRANTED){
						// Scans all barcode formats with camera 0, free orientation and no beep;
						// the result arrives in onActivityResult.
						IntentIntegrator integrator = new IntentIntegrator(LoginPage.this);
			            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
						integrator.setPrompt("請掃描");
						integrator.setCameraId(0);
						integrator.setOrientationLocked(false);
						integrator.setBeepEnabled(false);
						integrator.initiateScan();
					}else{
						new AlertDialog.Builder(LoginPage.this)
						.setMessage("請先到應用程式中，開啟此應用之相機權限")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//開啟此應用的設定頁面
								Intent mIntent = new Intent();  
			                    mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			                    // A "package:" URI makes the settings action open this app's own
			                    // details page.
			                    Uri mUri = Uri.parse("package:" + getPackageName());  
			                    mIntent.setData(mUri);  
			                    startActivity(mIntent); 
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
					}
					
					break;
				}
				
				case R.id.button_register:{
					//確認是從auth找來的
					if(getIntent().hasExtra("CHECK_RELEASE_ACTIVITY")){
						// Written into the shared intent, so it also travels to whichever activity
						// intent() starts.
						intent.putExtra("CHECK_RELEASE_ACTIVITY", 0);	
					}
					
					intent();
					break;
				}
				
				case R.id.button_ask:{
					intent.setClass(LoginPage.this, Member_registerNote.class);
					startActivity(intent);
					break;
				}
				case R.id.button_exit:{
					finish();
					break;
				}
			}
		}
	};
	
	/**
	 * 依註冊流程跳到下一頁
	 */
	protected void intent() {
		
		// The loop keeps the first column of the last row, and any exception resets the value to
		// "0". For example, rows "2" then "4" give "4" and open Member_auth_emailcode. Both "0"
		// and "5" lead to Member_select_auth, and any other string starts nothing.
		String flow = "0";
		try{
			System.out.println("flowinter");
			Cursor cursor = mDbHelper.getRegister_flow();
			while (cursor.moveToNext()) {
				flow = cursor.getString(0);
				System.out.println("flow"+flow);
			}
			cursor.close();
		}catch(Exception e){
			System.out.println("Exception: " + e);
			flow = "0";
		}
		if(flow.equals("1")){
			intent.setClass(LoginPage.this, Member_auth_tel.class);
			startActivity(intent);
		}
		if(flow.equals("2")){
			intent.setClass(LoginPage.this, Member_auth_code.class);
			startActivity(intent);
		}
		if(flow.equals("3")){
			intent.setClass(LoginPage.this, Member_auth_email.class);
			startActivity(intent);
		}
		if(flow.equals("4")){
			intent.setClass(LoginPage.this, Member_auth_emailcode.class);
			startActivity(intent);
		}
		
		if(flow.equals("5")){
			intent.setClass(LoginPage.this, Member_select_auth.class);
			startActivity(intent);
		}

		if (flow.equals("0")){
			intent.setClass(LoginPage.this, Member_select_auth.class);
			startActivity(intent);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Returns null when this result is not from a ZXing scan; that case is passed to super at
		// the end.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode,intent);
		if (result != null) {
			if (result.getContents() == null) {
				Toast.makeText(LoginPage.this, "掃描取消", Toast.LENGTH_SHORT).show();
			} else {
				String[] data ;
				try {
					//拆解網址，找到Mac
					String sqrcode = result.getContents();
					data = new String[sqrcode.split("\\?").length];
					data = sqrcode.split("\\?");
					System.out.println("QRCode  *******  first_mac："+data[0]+"////"+data[1]);
					
					String[] params = new String[data[1].split("\\&").length];
					params = data[1].split("\\&");
					System.out.println("QRCode  *******  second_mac："+TextUtils.join("////", params));
					for(int j=0;j<=params.length-1;j++){
						if(params[j].indexOf("M")!=-1){
							String[] pair = new String[params[j].split("\\=").length];
							pair = params[j].split("\\=");
							System.out.println("QRCode  *******  third_mac："+pair[0]+"////"+pair[1]);
							mac = pair[1];
						}else if(params[j].indexOf("MACAddress")!=-1){
							String[] pair = new String[params[j].split("\\=").length];
							pair = params[j].split("\\=");
							System.out.println("QRCode  *******  third_mac："+pair[0]+"////"+pair[1]);
							mac = pair[1];
						}
					}
					System.out.println("QRCode  *******  "+mac);
		
					// If no parameter contains "M", mac keeps its previous value, which is "" on
					// first use.
					new getLoginData().execute();
					
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialog.Builder(LoginPage.this)
					.setTitle(R.string.text_SentResult)
					.setMessage(R.string.text_acc_exception)
					.setCancelable(true)
					.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
	
						}
					}).create().show();
				}
			}
		} else {
			// Non-scan results still reach the default handling.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	//檢查是否登入成功，判斷 1, 0, C
	protected void deterlogin(String login_status) {
		System.out.println("=============status:"+login_status);
		String status = login_status;
		// Null or "" shows a reminder dialog and "0" shows the account-exception dialog. "C"
		// offers the device page with the fetched credentials. Any other non-empty value counts as
		// success: it sets the global login flags and closes this page.
		if(status != null && !status.equals("")){
		      //登入成功
	      	   if(!status.equals("0")&&!status.equals("C")){
		   				   //呼叫登入全域存取
		   				globalVariable.loginStatus = "1";
		   				// The raw status string is kept globally, alongside the fixed loginStatus
		   				// "1".
		   				globalVariable.deter_loginStatus = status;
		   				globalVariable.login_tag = true;
		   				globalVariable.loginchange = true;
							   				
		   				// Both branches finish this activity; the extra only changes what is
		   				// logged.
		   				if(getIntent().hasExtra("CHECK_RELEASE_ACTIVITY")){
		   					System.out.println("333=============");
							finish();
						}else{
								finish();
						}
	      	   }else{
	      		 if(status.equals("C")){
	      			new AlertDialog.Builder(LoginPage.this)
						.setTitle(R.string.text_SentResult)
						.setMessage(R.string.text_device_restrict_unregest)
						.setCancelable(true)
	      				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
	      				{
	      					//確定按鈕被按下時關閉此頁
	      					public void onClick(DialogInterface dialog, int id)
	      					{
								// The fetched credentials go to Member_device2 as the extras
								// edt_tel and edt_pwd.
								startActivity(new Intent(LoginPage.this, Member_device2.class).putExtra("edt_tel", login_tel).putExtra("edt_pwd", login_pwd));
								finish();
	      						
	      					}
	      				})
						.setNeutralButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							}
						}).create().show();
	      		 }else{
	      			 if(status.equals("0")){
	      				new AlertDialog.Builder(LoginPage.this)
								.setTitle(R.string.text_SentResult)
								.setMessage(R.string.text_acc_exception)
								.setCancelable(true)
			      		         .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener()
			      		         {
			      		             public void onClick(DialogInterface dialog, int id)
			      		             {
			
			      		             }
			      		         }).create().show();
	      			 }
	      		 }
	      	   }
       }else{
    	   	new AlertDialog.Builder(LoginPage.this)
				   .setTitle(R.string.text_remind)
				   .setMessage(R.string.text_acc_exception2)
				   .setCancelable(true)
					.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{

						}
					}).create().show();
       }
	}
	/**
	 * Builds Login on the UI thread from the credentials getLoginData stored, calls getLoginStatus
	 * in the background, and hands the result to deterlogin on the UI thread.
	 */
	private class doLogin extends AsyncTask<Void, Integer, String> {
		
		Boolean noMessage = false;
    	
		@Override
		protected void onPreExecute() {
    		super.onPreExecute();
			login = new Login(LoginPage.this,
					login_tel.toString(), login_pwd.toString());
    	}
		
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("=================login ....1");
			status = login.getLoginStatus();
			System.out.println("=================login ....2");
			return status;
		}
		protected void onProgressUpdate(Integer... processLen) {
			super.onProgressUpdate(processLen);
		}
		// 將執行結果傳回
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
	 * 從網路上抓取登入資料
	 */
	private class getLoginData extends AsyncTask<Void, Integer, String> {
    	
		@Override
		protected void onPreExecute() {
    		super.onPreExecute();
    		
    	}
		
		@Override
		protected String doInBackground(Void... params) {
			
			String str_data = "";
			try{
				// Uri.encode percent-escapes reserved characters, so a mac such as "AA:BB" becomes
				// "AA%3ABB" in the path.
				surl_qr ="http://203.0.113.10:82/info/getAccount/" +   Uri.encode(mac);
		    	URL url = new URL(surl_qr);
				OkHttpClient client = new OkHttpClient();
				Log.d("MessageActivity", url+"");
				
		    	Request request = new Request.Builder().url(url).build();
		    	Response response = client.newCall(request).execute();
		    	// Reads the whole response body as one string.
		    	str_data = response.body().string();
		    	
		    	Gson gson = new Gson();
		    	Type collectionType = new TypeToken<List<Json_login>>() {
		    	}.getType();
		    	// Expects a JSON array, and only the first element is used. An empty array makes
		    	// get(0) throw, and an empty body yields null from Gson; both are caught and
		    	// produce "error".
		    	json_login = gson.fromJson(str_data, collectionType);								
		    	
		    	login_tel = json_login.get(0).getLoginAccount();
		    	login_pwd = json_login.get(0).getPassword();
		    	System.out.println("QRCode  ******* tel: "+login_tel);
				
		    	response.body().close();
			}catch (Exception e) {
		    	e.printStackTrace();
		    	Log.d("GetGroupData ", "資料取得錯誤");
				// On "error", onPostExecute starts nothing, so the failure is only logged.
				return "error";
		    }
			return "success";
		}
		
		// 將執行結果傳回
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Only "success" continues to the login step.
			if(result.indexOf("success")!=-1){
				new doLogin().execute();
			}
			
		}
	}
	

}
