/*
 * Offers to switch the customer's billing to paperless and sends that change to the server.
 * Tapping the row opens a confirmation dialog. Confirming runs change_paytype, which shows a
 * progress dialog and reads the login state on a worker thread. When the user is logged in, it
 * also looks up the customer name and posts the update request with the stored phone and password.
 * The reply text is shown in a result dialog, and the progress dialog is then dismissed.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotor.moveservice.lib.DB;
import com.brinotor.moveservice.lib.Login;
import com.brinotor.moveservice.xml.CustBillTextContent;
import com.brinotor.moveservice.xml.XmlParserCustBill;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class PayDiscountSetup extends Activity{
	
	private DB mDbHelper = new DB(this);
	
	private RelativeLayout rl_chang_paytype = null;
	private TextView header_title = null;
	private Button	lo_btn_back = null;
	private Button  btn_login = null;
	private Login	login = null;
	private String	account_no = "";
	private String	password="";
	private String	custName ="";
	private String	tel = null;
	private boolean login_tag;
	private List<CustBillTextContent> tc2 = null;
	private ProgressDialog progressDialog = null;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			final Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.lo_btn_back:
				finish();
				break;
		
			case R.id.rl_chang_paytype:
			    // confirm changing way of pay
			    System.out.println(".........變更繳費方式");
				       
			    	// Only the positive button starts the task; the negative button has no
			    	// listener and just closes the dialog.
			    	AlertDialog.Builder build = new AlertDialog.Builder(PayDiscountSetup.this);
					build.setTitle(String.format("變更繳費方式"));
					build.setMessage(String.format("繳費方式將改為環保繳費，不再寄送帳單，請持手機(條碼)前往便利商店繳費即可"));
					build.setPositiveButton(R.string.dialog_btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								   // A fresh task is created on each confirm because an AsyncTask
								   // instance can execute only once.
								   new change_paytype().execute();
									}
							});

					build.setNegativeButton(R.string.dialog_btn_no, null);
					build.show();
			    
			    break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
       requestWindowFeature(Window.FEATURE_NO_TITLE); 
       setContentView(R.layout.pay_discount_setup);
	   mDbHelper.open();
	   findviews();
	   setListeners();
       super.onCreate(savedInstanceState);
	}
	
	
	
	public void onDestroy(){
	    mDbHelper.close();
		super.onDestroy();
	}
	
	private void findviews(){
		lo_btn_back=(Button)findViewById(R.id.lo_btn_back);
		lo_btn_back.setVisibility(View.VISIBLE);
		
		header_title = (TextView)findViewById(R.id.header_title);
		header_title.setText("季繳以上優惠訊息");
		rl_chang_paytype=(RelativeLayout)findViewById(R.id.rl_chang_paytype);

	    
	}
	
	private void setListeners(){
		System.out.println("btn_back_page.......setOnClickListener(onClickListener);");
		lo_btn_back.setOnClickListener(onClickListener);
		System.out.println("rl_chang_paytype......setOnClickListener(onClickListener);");
		rl_chang_paytype.setOnClickListener(onClickListener);
	}
	

	
    /**
     * Kept in a field so onPostExecute can dismiss it; cancelable, so Back can close it while the
     * request runs.
     */
    private ProgressDialog showProgressDialog() {
      progressDialog = ProgressDialog.show(PayDiscountSetup.this, null,
         getResources().getString(R.string.title_progress_content), true);
      progressDialog.setCancelable(true);
      return progressDialog;
   }
   
	//==============變更繳費領式===========================================================
	private class change_paytype extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();

		}

		@Override
		protected String doInBackground(Void... params) {

			String result = "";

			// -----確認 登入者資料
			DB mDbHelper = new DB(PayDiscountSetup.this);
			mDbHelper.open();
			Cursor cursor = mDbHelper.getAuth_profile();
			Cursor cursor2 = mDbHelper.getLogin_account();
			String auth = "";
			while (cursor.moveToNext()) {
				auth = cursor.getString(0);
			}

			// Empty, "0" or "C" mean logged out; any other value loads credentials from the last
			// login row.
			if ((auth.equals(""))
					|| (auth.equals("0")) || (auth.equals("C"))) {
				login_tag = false;
				System.out.println("=====未登入");
			} else {
				while (cursor2.moveToNext()) {
					account_no = cursor2.getString(0);
					password = cursor2.getString(1);
					tel = cursor2.getString(3);
				}
				login_tag = true;
				System.out.println("=====已登入");
			}
			System.out.println("=====account_no=" + account_no);
			cursor2.close();
			cursor.close();
			mDbHelper.close();

			// get login name
			custName = "";
			if (login_tag) {
				System.out.println("247=====已登入 login_tag=" + login_tag);
				System.out.println("247=====已登入 tel=" + tel);
				login = new Login(PayDiscountSetup.this, tel, password);
				custName = login.getCustName();
				System.out.println("250=====已登入 custName=" + custName);
			}
			// Logged out returns "", so onPostExecute shows no result dialog and only dismisses
			// the progress dialog.
			if (!login_tag) {
				return result;
			}
			 
		    String url_server =	"";
			try {
				// The phone number, not the account number, is sent as accountNo; URL encoding
				// turns "0912 345" into "0912+345", and if encoding fails url_server stays "".
				url_server = "custDataAction.do?method=updatePayMthd&act_id=sys&t=ss&accountNo="+URLEncoder.encode(tel, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tc2 = new XmlParserCustBill().getTextContent(url_server);
			System.out.println("=====tc.size()" + tc2.size());
			if (tc2.size() > 0 && tc2 != null) {
				// The result ends as the data of the last entry whose data is non-null; for
				// entries with data "A" then null, the result is "A".
				for (int j = 0; j < tc2.size(); j++) {
					System.out
							.println("=====tc.getData()"
									+ tc2.get(j).getData());
					System.out.println("=======================================");
					if (tc2.get(j).getData() != null) {
					result = tc2.get(j).getData();
					}
				}
			}
			System.out.println("===== return result=" + result);
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// When the activity is closing, no dialog is shown or touched.
			if (isFinishing()) {
				return;
			}
			if (login_tag) {
			}
			// An empty reply shows nothing; any other text appears as the dialog message, and OK
			// only closes it.
			if (result.toString().length() > 0) {
				Dialog alertDialog = new AlertDialog.Builder(
						PayDiscountSetup.this).setTitle("結果")
						.setMessage(result).setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int btn) {
		
									}
								}).create();
				alertDialog.show();
			}
			 progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	

}
