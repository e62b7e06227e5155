/*
 * Lets the user pick how to pay the bills passed in by the calling screen. onCreate reads the bill
 * data from the intent extras, and findview shows or hides the option rows based on it. A
 * background task's UI-thread setup step reads the stored login state from the local database.
 * Each payment image starts another screen and forwards part of the bill data. The database helper
 * is opened in onCreate and closed in onDestroy, so the task and the helper share that lifetime.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.MyApplication;
import com.brinotor.moveservice.lib.PayAdapter;
import com.brinotor.moveservice.xml.BlTextContent;

import java.util.List;

public class PayBarcodeOrCard extends Activity {

	
	
	private Button btn_barcode = null;
	private Button btn_card = null;
	/**
	 * One Intent is reused by every click handler; putExtras adds to the extras it already holds,
	 * so keys from an earlier click stay on it.
	 */
	private Intent intent = new Intent();
	private Button btn_back = null;
	private Button btn_login = null;
	private TextView title = null;
	private TextView total_price = null;
	private ImageView img_creditcard = null;
	private ImageView img_barcode = null;
	private ImageView img_barcode_disc = null;
	private LinearLayout ly_creditcard = null;
	private LinearLayout ly_barode = null;
	private LinearLayout ly_barode2 = null;
	
	private List<BlTextContent> tc = null;
	private String rcv_no = "";
	private TextView tx_bar = null;
	/**
	 * Built against this activity when the field is initialised, but unusable until open() runs in
	 * onCreate.
	 */
	private DB mDbHelper = new DB(this);
	private String account_no = null;
	private String tel = null;
	private String password = null;
	private int total_fees = 0;
	PayAdapter payadpter = null;
	private int total = 0;
    /**
     * Receipt number list from the caller, passed unchanged to every payment screen.
     */
    private String list_rcv_no = "";
    /**
     * Option code from the caller; only "3" makes the card and plain barcode rows visible.
     */
    private String showOption = "";
    private String _url;
    private String _url_result;
    private int billNum = 0;
    private int total_amt = 0;
    private String lidm = "22345678";
	private String alertStr2;
    private String Chinatrust_Mpay_Server_URL = "https://epos.chinatrust.com.tw/MPay/";
    private final int PayPageActivityIndex = 1;
	
	/**
	 * Set by pageStart from the stored auth value: true unless that value is empty, "0" or "C".
	 */
	private boolean login_tag;	
	private String purchAmt = "";
    private String Url_server ="http://203.0.113.10:8080/csr_sms_mobile_client_web-war/moveServiceCustBillAction.do?";
    
    
    
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_barcode_or_card);
		MyApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		// Every string extra read here must be present, because trim() is called on the result and
		// a missing key would fail there.
		_url = bundle.getString("url").trim();
		list_rcv_no = bundle.getString("list_rcv_no").trim(); 
		showOption = bundle.getString("showOption").trim(); 
		billNum = bundle.getInt("billNum"); 
		total_amt = bundle.getInt("total_amt"); 

		System.out.println("_url="+_url);
		System.out.println("list_rcv_no="+list_rcv_no);
		System.out.println("showOption="+showOption);
		mDbHelper.open();
		// Must run after the extras are read, since it tests showOption, and before pageStart,
		// whose setup writes btn_login's text.
		findview();
		new pageStart().execute();
		super.onCreate(savedInstanceState);
	}

	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}

	public void findview() {
		img_creditcard = (ImageView) findViewById(R.id.creditcard);
		img_creditcard.setOnClickListener(card_onClickListener);

		img_barcode = (ImageView) findViewById(R.id.barcode);
		img_barcode.setOnClickListener(barcode_onClickListener);
		
		img_barcode_disc = (ImageView) findViewById(R.id.barcode2);
		img_barcode_disc.setOnClickListener(barcode2_onClickListener);
		
	    ly_creditcard = (LinearLayout)findViewById(R.id.ly_creditcard);
	    ly_barode= (LinearLayout)findViewById(R.id.ly_barcode);
	    ly_barode2= (LinearLayout)findViewById(R.id.ly_barcode2);
	    // Any value other than "3", including an empty one, hides both rows; the discount barcode
	    // row is never hidden here.
	    if(showOption.equals("3")) 
	    {
	      
	      //---展開 信用卡、超商條碼付款按鍵
	      ly_creditcard.setVisibility(View.VISIBLE);
	      ly_barode.setVisibility(View.VISIBLE);
	     
	    } 
	    else {
	      ly_creditcard.setVisibility(View.GONE);
	      ly_barode.setVisibility(View.GONE);
	    }
		
		
		// 初始化上方按鍵及標題
		btn_back = (Button) findViewById(R.id.lo_btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(back_onClickListener);
		btn_back.setText("返回");

		btn_login = (Button) findViewById(R.id.lo_btn_login);
		btn_login.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.header_title);
		title.setText("繳費");
	}
	
	/**
	 * Only onPreExecute does work: it runs on the UI thread before the empty background step,
	 * reading the login tables through the helper opened in onCreate.
	 */
	private class pageStart extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Cursor cursor = mDbHelper.getAuth_profile();
			Cursor cursor2 = mDbHelper.getLogin_account();
			String auth = "";
			// If the auth table has several rows, the last row's first column wins; with no rows
			// auth stays "" and counts as logged out.
			while (cursor.moveToNext()) {
				auth = cursor.getString(0);
			}

			if ((auth.equals(""))
					|| (auth.equals("0")) || (auth.equals("C"))) {
				login_tag = false;
				btn_login.setText("登入");
				System.out.println("=====未登入");
			} else {
				// Columns 0, 1 and 3 of the last login row become account, password and phone;
				// column 2 is skipped.
				while (cursor2.moveToNext()) {
					account_no = cursor2.getString(0);
					password = cursor2.getString(1);
					tel = cursor2.getString(3);
				}
				login_tag = true;
				btn_login.setText("登出");
				System.out.println("=====已登入");
			}
			System.out.println("=====account_no=" + account_no);
			cursor2.close();
			cursor.close();
			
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

		@Override
		protected String doInBackground(Void... params) {

			return "";
		}
	}
	// ====================================觸控======================================================================
	// ====================回上一頁================================
	private View.OnClickListener back_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// finish() follows so this screen leaves the back stack when returning to the bill
			// list.
			intent.setClass(PayBarcodeOrCard.this, Payable.class);
			startActivity(intent);
			finish();
		}
	};

	// ====================登入登出================================
	private View.OnClickListener login_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			System.out.println("==========" + btn_login.getText());
			// The target depends on the label pageStart set, so the text comparison must match
			// those strings exactly.
			if (btn_login.getText().equals("登入")) {
				intent.setClass(PayBarcodeOrCard.this, Member_login.class);
				startActivity(intent);
			} else {
				intent.setClass(PayBarcodeOrCard.this, Member_logout.class);
				startActivity(intent);
			}
			finish();
		}
	};


	// ====================繳款方式================================
	private View.OnClickListener card_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			 // Forwards all four bill values to the card screen; this screen is not finished, so
			 // Back returns here.
			 Bundle bundle = new Bundle();
			    bundle.putString("list_rcv_no",list_rcv_no);
			    bundle.putString("showOption",showOption);    
			    bundle.putInt("billNum",billNum);  
			    bundle.putInt("total_amt",total_amt);
			    System.out.println("超商繳費 list_rcv_no="+list_rcv_no);
			    
				intent.setClass(PayBarcodeOrCard.this,PayByCard.class);
				intent.putExtras(bundle);    
				startActivity(intent);
		}
	};
	
	

	private View.OnClickListener barcode_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			 // The plain barcode screen gets only the receipt list.
			 Bundle bundle = new Bundle();
			    bundle.putString("list_rcv_no",list_rcv_no);
			    
			    System.out.println("超商繳費 list_rcv_no="+list_rcv_no);
			    
				intent.setClass(PayBarcodeOrCard.this,Current_Bill.class);
				intent.putExtras(bundle);    
				startActivity(intent);
		}
	};
	private View.OnClickListener barcode2_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			 // The discount barcode screen gets the receipt list, option code and bill count, but
			 // not the total amount.
			 Bundle bundle = new Bundle();
			    bundle.putString("list_rcv_no",list_rcv_no);
			    bundle.putString("showOption",showOption);    
			    bundle.putInt("billNum",billNum);  

			    System.out.println("超商繳費 list_rcv_no="+list_rcv_no);
			    
				intent.setClass(PayBarcodeOrCard.this,PayBarcodeDiscount.class);
				intent.putExtras(bundle);    
				startActivity(intent);
		}
	};

}
